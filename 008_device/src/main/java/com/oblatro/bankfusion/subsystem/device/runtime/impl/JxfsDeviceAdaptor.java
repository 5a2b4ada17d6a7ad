package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import com.jxfs.events.JxfsException;
import com.jxfs.general.JxfsDeviceInformation;
import com.jxfs.general.JxfsDeviceManager;
import com.oblatro.bankfusion.subsystem.device.IBFDeviceAdapter;
import com.fennomex.bankfusion.boundary.outward.BankFusionResourceSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** This is the device adapter for all JXFS devices */
public class JxfsDeviceAdaptor implements IBFDeviceAdapter {

    /** Revision number */
    public static final String cvsRevision = "$Revision: 1.1 $";

    protected static final transient Log logger = LogFactory.getLog(JxfsDeviceAdaptor.class.getName());

    private JxfsDeviceManager jxfsDeviceManager = null;

    private String adapterName = null;

    private String configLocation = null;
    
    private Map<String,JxfsDeviceInformation> deviceInformation = null;

    /** Initialize method for the adapter */
    @Override
    public void initialize() throws Exception {

        // Initialization runs only once. Later calls do nothing while a manager reference is held.
        if(null == jxfsDeviceManager) {
            Properties jxfsProperties = BankFusionResourceSupport
                    .getResourceLoader().load(getConfigLocation());

            // The reference is kept even when the properties are missing. In that case
            // getDeviceService returns a manager whose initialize was never called.
            jxfsDeviceManager = JxfsDeviceManager.getReference();

            if(null != jxfsProperties) {
                String initializationString = jxfsProperties
                        .getProperty("JxfsInitializationParameter");

                // If the key is absent, initialize receives null.
                jxfsDeviceManager.initialize(initializationString);
            }
            else {
                if(logger.isErrorEnabled()) {
                    // The message names a fixed path cut down to its last segment,
                    // "jxfsConfig.properties", not getConfigLocation().
                    logger.error("ERROR: "
                            + "conf/device/jxfs/jxfsConfig.properties"
                                    .substring("conf/device/jxfs/jxfsConfig.properties"
                                            .lastIndexOf("/") + 1)
                            + " is not available. Hence JXFS Device Manager is not initialized.");
                }
            }
        }
    }

    /** Get JxfsDeviceManager Service */
    @Override
    public JxfsDeviceManager getDeviceService() {
        return jxfsDeviceManager;
    }

    /** Get Adapter name */
    @Override
    public String getAdapterName() {
        return adapterName;
    }

    /** Set Adapter name */
    @Override
    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    /** Get list of devices known to the adapter */
    @Override
    public List<BankFusionDeviceDetails> getListOfDevices() {
        List<JxfsDeviceInformation> deviceList = null;
        // Before initialize this returns an empty list and leaves the stored device map untouched.
        if(null == jxfsDeviceManager) {
            return new ArrayList<BankFusionDeviceDetails>();
        }
        else {

            // To get the list of all devices.
            deviceList = jxfsDeviceManager.getDeviceList(912);
        }
        return getDeviceInformation(deviceList);

    }

    /** Shutdown JxfsDeviceManager Service */
    @Override
    public void shutdown() throws Exception {
        // Called before initialize, this throws NullPointerException.
        jxfsDeviceManager.shutdown();
    }

    @Override
    public String getConfigLocation() {
        return configLocation;
    }

    @Override
    public void setConfigLocation(String configLocation) {
        this.configLocation = configLocation;
    }

    /**
     * This method is used to get the available devices from DeviceManager, build
     * BankFusionDeviceDetails and store JxfsDeviceInformation internally for future reference.
     */

    private List<BankFusionDeviceDetails>  getDeviceInformation(List<JxfsDeviceInformation> deviceList) {
        List<BankFusionDeviceDetails> listOfAllDevices = new ArrayList<BankFusionDeviceDetails>();
        try {
            // A null or empty list keeps the previously stored device map.
            if(deviceList != null && deviceList.size() > 0) {
                JxfsDeviceInformation jxfsDeviceInformation = null;
                BankFusionDeviceDetails bankfusionDeviceDetails = null;
                String deviceName = null;
                String controlName = null;
                String adapterDeviceType = null;
                Map<String,JxfsDeviceInformation> jxfsDeviceInfo = new HashMap<String, JxfsDeviceInformation>();
                // Defaults are resolved once per control class before the loop, so each device
                // only needs a map lookup.
                HashMap<Class,String> defaultDeviceMap = getDefaultDevicePerDeviceType(deviceList);
                
                /*
                 * Create canonical device list for DeviceController.
                 * Below code will iterate through all devices and create BankFusionDeviceDetails list.
                 */
                
                for(int index = 0;index < deviceList.size();index++) {
                    bankfusionDeviceDetails = new BankFusionDeviceDetails();
                    jxfsDeviceInformation = deviceList.get(index);
                    
                    // get the name of the device
                    deviceName = jxfsDeviceInformation.getDeviceName();
                    
                    // get the name of the control
                    controlName = jxfsDeviceInformation.getControlName();

                    // adapterDeviceType is generated from control name to compare against the entries configured in adapter config.
                    // For example, control JXFSPrinterSPITypeControl.IPrinterControl,
                    // here I have to check JXFSPrinterSPITypeControl with the configured entries.
                    // - these names will be unique.
                    adapterDeviceType = controlName
                            .substring(controlName.lastIndexOf(".") + 1, controlName.length());

                    // Set details of each device into bankfusion DeviceDetails class.
                    bankfusionDeviceDetails.setAdapterName(getAdapterName());
                    bankfusionDeviceDetails.setDeviceName(deviceName);
                    bankfusionDeviceDetails.setDeviceClass(controlName);
                    
                    // The lookup key is the last dot-separated segment of the control name. If no
                    // mapping exists, or it is empty, that segment becomes the device type.
                    String genericDeviceType = (String) DeviceController.getInstance().getGenericDeviceTypes().get(
                            adapterDeviceType);

                    /*
                     * genericDeviceType is fetched from adapter config file.
                     * If found populate it in DeviceDetails else populate adapterDeviceType
                     */

                    if(null == genericDeviceType || genericDeviceType.length() == 0) {
                        bankfusionDeviceDetails.setDeviceType(adapterDeviceType);
                    }
                    else {
                        bankfusionDeviceDetails.setDeviceType(genericDeviceType);
                    }
                    try {
                        // A device is marked default only if its name equals the one the manager
                        // returned for its control class. If the class cannot be loaded, the
                        // device is still listed, just not as default.
                        if(deviceName.equals(defaultDeviceMap.get(Class.forName(controlName)))){
                        	bankfusionDeviceDetails.setDefaultDevice(true);
                        }
                    } catch(ClassNotFoundException classNotFoundException) {
                        logException("Exception occured in getting device list as required jar is missing", classNotFoundException);
                    }
                    
                    // One element is added per iteration, so add(index) always appends.
                    listOfAllDevices.add(index, bankfusionDeviceDetails);
                    // Duplicate device names overwrite each other here. The list keeps both
                    // entries, but the map keeps only the last.
                    jxfsDeviceInfo.put(deviceName, jxfsDeviceInformation);

                }
                // The stored map is replaced only after a complete pass. An exception mid-loop
                // keeps the old map and returns a partial list.
                setDeviceInformation(jxfsDeviceInfo);
            }
            else {
                logger.info("List of devices is empty");
            }
        } catch(Exception exception) {
            logException("Exception occured while getting list of devices", exception);
        }
        
        return listOfAllDevices;
    }

    private void logException(String msg, Throwable t) {
        if(logger.isErrorEnabled()) {
            logger.error(msg, t);
        }
    }
    
    /**
     * This method is used to get the default device for each device class
     * @param deviceList
     * @return map of device control class to the name of its default device
     */
    
    private HashMap<Class, String> getDefaultDevicePerDeviceType(List<JxfsDeviceInformation> deviceList) {
    	HashMap<Class, String>  defaultDeviceControlClassName = new HashMap<Class, String>();
    	for (int index = 0;index < deviceList.size();index++) {
    		try {
    			Class deviceControlClassName = Class.forName(deviceList.get(index).getControlName());
				// Only the first device seen for a control class triggers getDevice, so the
				// manager is queried once per class.
				if(!defaultDeviceControlClassName.containsKey(deviceControlClassName))
					defaultDeviceControlClassName.put(deviceControlClassName, jxfsDeviceManager.getDevice(deviceControlClassName).getDeviceName());				
			} catch (Exception exception) {
				// Exceptions of any other type are swallowed without logging, and that class
				// simply gets no default.
				if(exception instanceof ClassNotFoundException){
					logException("Exception occured in getting device list as required jar is missing", exception);
				}else if(exception instanceof JxfsException){
					logException("Exception occured in getting the default device", exception);
				}
				
			}
		}
		return defaultDeviceControlClassName;
	}

	/**
     * Get JxfsDeviceInformation available for the adapter
     */
    public Map<String,JxfsDeviceInformation> getDeviceInformation() {
        // This stays null until a non-empty device list has been processed.
        return deviceInformation;
    }
    
    /**
     * This method is used to store the available JxfsDeviceInfo internally.
     * @param deviceInformation
     */
    private void setDeviceInformation(Map<String,JxfsDeviceInformation> deviceInformation){
        this.deviceInformation = deviceInformation;
    }

}
