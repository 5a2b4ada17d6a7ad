package com.oblatro.bankfusion.subsystem.device.runtime.config;

import java.util.Vector;

/**
 * The configuration for a single adapter.
 */
public class AdapterConfig {
    /**
     * Defines the location of the default adapter configuration.
     */
    public static final String ADAPTER_CONFIG = "conf/device/adapterConfig.xml";

    /**
     * Defines the location of the default adapter configurationMapping objects.
     */
    public static final String ADAPTER_CONFIG_MAPPING = "conf/device/adapterConfigMapping.xml";

    /**
     * All three strings stay null until set; devices starts as an empty vector.
     */
    private String adapterName = null;
    private String adapterClass = null;
    private String configLocation = null;
    private Vector<DeviceConfig> devices = new Vector<DeviceConfig>();

    /**
     * Returns the adapterName.
     * 
     * @return The adapterName
     */
    public String getAdapterName() {
        return adapterName;
    }

    /**
     * Sets the adapterName.
     * 
     * @param adapterName
     *            The adapterName to set
     */
    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    /**
     * Returns the adapterClass.
     * 
     * @return The adapterClass
     */
    public String getAdapterClass() {
        return adapterClass;
    }

    /**
     * Sets the adapterClass.
     * 
     * @param adapterClass
     *            The adapterClass to set
     */
    public void setAdapterClass(String adapterClass) {
        this.adapterClass = adapterClass;
    }

    /**
     * Returns the configLocation.
     * 
     * @return The configLocation
     */
    public String getConfigLocation() {
        return configLocation;
    }

    /**
     * Sets the configLocation.
     * 
     * @param configLocation
     *            The configLocation to set
     */
    public void setConfigLocation(String configLocation) {
        this.configLocation = configLocation;
    }

    /**
     * Returns the devices.
     * 
     * @return The devices
     */
    public Vector<DeviceConfig> getDevices() {
        // Returns the stored vector itself, so changes made by the caller alter this
        // configuration.
        return devices;
    }

    /**
     * Sets the devices.
     * 
     * @param devices
     *            The devices to set
     */
    public void setDevices(Vector<DeviceConfig> devices) {
        // Stores the given vector as is; passing null makes getDevices return null.
        this.devices = devices;
    }
}
