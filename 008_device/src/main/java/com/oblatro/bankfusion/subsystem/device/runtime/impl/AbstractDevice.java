/*
 * Holds the state shared by device implementations, the serving adapter and the device ID, through
 * plain accessors, and leaves performOperation, which turns a BFDeviceTransformedObject into a
 * DeviceResponseData, to subclasses.
 */
package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import com.oblatro.bankfusion.subsystem.device.IBFDevice;
import com.oblatro.bankfusion.subsystem.device.IBFDeviceAdapter;

/**
 * Base class of the device implementations: the adapter that serves the device and the device's ID.
 */
public abstract class AbstractDevice implements IBFDevice {

    /**
     * Both fields are null until their setters are called; nothing here checks them.
     */
    private IBFDeviceAdapter deviceAdapter = null;

    private String deviceID = null;

    @Override
    public abstract DeviceResponseData performOperation(BFDeviceTransformedObject transformedObject);

    @Override
    public IBFDeviceAdapter getDeviceAdapter() {
        return deviceAdapter;
    }

    @Override
    public void setDeviceAdapter(IBFDeviceAdapter adapter) {
        this.deviceAdapter = adapter;
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public void setDeviceID(String id) {
        this.deviceID = id;
    }
}
