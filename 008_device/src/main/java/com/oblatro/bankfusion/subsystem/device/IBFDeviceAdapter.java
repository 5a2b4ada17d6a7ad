package com.oblatro.bankfusion.subsystem.device;

import com.oblatro.bankfusion.subsystem.device.runtime.impl.BankFusionDeviceDetails;

import java.util.List;

/**
 * Adapter for different device vendors. Could talk to different standards.
 */
public interface IBFDeviceAdapter {
    /**
     * Invoked by the Adapter Controller. Used to perform initialization of the Adapter.
     */
    void initialize() throws Exception;

    /**
     * Invoked by the Adapter Controller during shutdown. Used to perform house keeping / graceful shutdown of services etc.
     */
    void shutdown() throws Exception;

    /**
     * used by the device objects to get the underlying services.
     * 
     * @return the required service.
     */
    Object getDeviceService();

    /**
     * gets an updated list of BFDeviceDetails for all devices available with the service. The device monitor can use the
     * returned list to validate existence of devices.
     */
    List<BankFusionDeviceDetails> getListOfDevices();

    /**
     * Set the location of the configuration file. The Adapter implementations will have no idea about the config file except
     * the path. The Adapter controller will set the path based on the XML received by it
     * 
     * @param configLocation
     *            The configuration file path
     */
    void setConfigLocation(String configLocation);

    /**
     * Gets the location of the configuration file. The Adapter implementations will have no idea about the config file except
     * the path. The adapter controller may use this location if it wants to refresh the adapter
     * 
     * @return The configuration file path
     */
    String getConfigLocation();

    void setAdapterName(String adapterName);

    /**
     * BFDeviceService.getConfiguredAdapters joins these names with ", " over the management
     * interface, so a null name shows up there as the text "null".
     */
    String getAdapterName();

}
