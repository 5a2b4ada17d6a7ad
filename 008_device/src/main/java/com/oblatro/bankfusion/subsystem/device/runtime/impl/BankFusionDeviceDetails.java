/*
 * Describes one device an adapter offers, with its logical name, control class, generic type and
 * whether it is the default of its kind, as a serializable value. Utils.getListOfDevices returns
 * these by name from the running device service, or an empty map when that service is not
 * available.
 */
package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import java.io.Serializable;

/**
 * A device known to an adapter: its logical name, its control class, its generic type, and whether it is the
 * default device of its kind.
 */
public class BankFusionDeviceDetails implements Serializable {

    private static final long serialVersionUID = -1858150815183417474L;

    private String adapterName = null;

    private String deviceName = null;

    private String deviceClass = null;

    private String deviceType = null;

    /**
     * Starts false, so a device is not the default of its kind unless a setter marks it.
     */
    private boolean defaultDevice = false;

    public String getAdapterName() {
        return adapterName;
    }

    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isDefaultDevice() {
        return defaultDevice;
    }

    public void setDefaultDevice(boolean defaultDevice) {
        this.defaultDevice = defaultDevice;
    }
}
