package com.oblatro.bankfusion.subsystem.device.runtime.config;

import java.util.Vector;

/**
 * The configuration object for a device attached to the adapter.
 */
public class DeviceConfig {
    private String deviceType = null;
    /**
     * Kept apart from deviceType; both stay null until set.
     */
    private String adapterDeviceType = null;
    /**
     * Starts empty, so getDeviceOperations returns non-null unless setDeviceOperations was given
     * null.
     */
    private Vector<DeviceOperationConfig> deviceOperations = new Vector<DeviceOperationConfig>();

    /**
     * Returns the deviceType.
     * 
     * @return The deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Sets the deviceType.
     * 
     * @param deviceType
     *            The deviceType to set
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the deviceOperations.
     * 
     * @return The deviceOperations
     */
    public Vector<DeviceOperationConfig> getDeviceOperations() {
        // Returns the stored vector itself, so caller changes alter this configuration directly.
        return deviceOperations;
    }

    /**
     * Sets the deviceOperations.
     * 
     * @param deviceOperations
     *            The deviceOperations to set
     */
    public void setDeviceOperations(Vector<DeviceOperationConfig> deviceOperations) {
        this.deviceOperations = deviceOperations;
    }

    /**
     * Returns the adapterDeviceType.
     * 
     * @return The adapterDeviceType
     */
    public String getAdapterDeviceType() {
        return adapterDeviceType;
    }

    /**
     * Sets the adapterDeviceType.
     * 
     * @param adapterDeviceType
     *            The adapterDeviceType to set
     */
    public void setAdapterDeviceType(String adapterDeviceType) {
        this.adapterDeviceType = adapterDeviceType;
    }
}
