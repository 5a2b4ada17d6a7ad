/*
 * Carries one request to a device, the device's logical name, the operation to run and its data,
 * in the form IBFDevice.performOperation takes, as a serializable value.
 */
package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import java.io.Serializable;

/**
 * A device operation to perform: the device's logical name, the operation and the object the operation works
 * with.
 */
public class BFDeviceTransformedObject implements Serializable {

    private static final long serialVersionUID = -3563081916470375447L;

    private String deviceName = null;

    private String deviceOperation = null;

    /**
     * Typed as Object to fit any operation; serializing this request fails with
     * NotSerializableException unless the payload is serializable too.
     */
    private Object payLoadObject = null;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceOperation() {
        return deviceOperation;
    }

    public void setDeviceOperation(String deviceOperation) {
        this.deviceOperation = deviceOperation;
    }

    public Object getPayLoadObject() {
        return payLoadObject;
    }

    public void setPayLoadObject(Object payLoadObject) {
        this.payLoadObject = payLoadObject;
    }
}
