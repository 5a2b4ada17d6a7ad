package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import com.oblatro.bankfusion.subsystem.device.IBFDevice;
import com.oblatro.bankfusion.subsystem.device.IBFDeviceAdapter;
import com.oblatro.bankfusion.subsystem.device.runtime.config.AdapterConfig;
import com.oblatro.bankfusion.subsystem.device.runtime.config.AdapterListConfig;
import com.oblatro.bankfusion.subsystem.device.runtime.config.DeviceConfig;
import com.oblatro.bankfusion.subsystem.device.runtime.config.DeviceOperationConfig;
import com.oblatro.bankfusion.subsystem.device.runtime.util.Utils;
import com.fennomex.bankfusion.boundary.outward.BankFusionCastorSupport;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * - Singleton class that initializes the adapter and devices. Uses <code>BankFusionClassLoader</code> to load
 * the adapter implementation classes.
 * - Controller is the main responsible for performing all the BankFusion device API commands.
 */

public class DeviceController {

	/** String holding the version identifier for this class */
	public static final String cvsRevision = "$Revision: 1.1 $";

	/** Instance of logger class */
	protected final static transient Log logger = LogFactory.getLog(DeviceController.class.getName());

	/**
	 * An instance of DevicController which can be instantiated only once
	 */
	private static DeviceController controller = null;

	/**
	 * An instance of Map which contains the Map of <code>IBFDeviceAdapter</code>
	 */
	private Map<String, IBFDeviceAdapter> deviceAdapters = new HashMap<String, IBFDeviceAdapter>();

	/**
	 * An instance of Map which contains the Map of implementation classes for each <code>DeviceType</code> and
	 * <code>AdapterType</code>
	 */
	private Map<String, String> implClass = new HashMap<String, String>();

	private Map<String, BankFusionDeviceDetails> deviceDetailsMap = new HashMap<String, BankFusionDeviceDetails>();

	private Map<String, String> genericDeviceTypeMap = new HashMap<String, String>();

	/**
	 * An instance of String holds the location of the configuration files
	 */
	private String configLocation = "";

	/**
	 * Default constructor - Creates an instance of the DeviceController and loads the adapters
	 */
	private DeviceController() {
		loadAdapters();
	}

	/**
	 * Constructor which accepts the location of the configuration file. Creates an instance of the DeviceController and
	 * loads the adapters
	 * @param configLocation
	 *            - String holding the path of the configuration files
	 */
	private DeviceController(String configLocation) {
		this.configLocation = configLocation;
		loadAdapters();
	}

	/**
	 * Provides default instance of the DeviceController. Default config files are loaded.
	 * @return - an instance of <code>DeviceController</code>
	 */
	public synchronized static DeviceController getInstance() {
		// Both overloads share one static instance and lock on the class, so whichever runs first
		// decides the configuration location.
		if (controller == null) {
			controller = new DeviceController();
		}
		return controller;
	}

	/**
	 * Provides instance of the DeviceController with the path of the configuration files.
	 * @param configLocation
	 *            - String holding the path of the configuration files
	 * @return - an instance of <code>DeviceController</code>
	 */
	public synchronized static DeviceController getInstance(String configLocation) {
		// Once an instance exists the configLocation argument is ignored. Call
		// nullifyDeviceController first to load from another location.
		if (controller == null) {
			controller = new DeviceController(configLocation);
		}
		return controller;
	}

	/**
	 * Loads the adapters
	 */
	private void loadAdapters() {

		// Load the config file using Castor
		AdapterListConfig adapterListConfig = loadConfigurationFile();

		// With no configuration no adapters are registered, and getAdapterList then returns null.
		if (null == adapterListConfig)
			return;

		Vector<AdapterConfig> adapters = adapterListConfig.getAdapters();

		Iterator<AdapterConfig> adapterIterator = adapters.iterator();

		// A later adapter with the same name replaces the earlier one. A non-empty configLocation
		// is prefixed with no separator added, so it must end with its own path separator.
		while (adapterIterator.hasNext()) {
			AdapterConfig adapterConfig = adapterIterator.next();

			// Instantiate the adapter class
			IBFDeviceAdapter bfDeviceAdapter = null;
			 
			try {
				bfDeviceAdapter = (IBFDeviceAdapter) BankFusionClassLoader.getInstance(adapterConfig.getAdapterClass());
			} catch (NoClassDefFoundError error) {
				
				// Log an error and stop loading if the adapter jar files are not available
				if (logger.isErrorEnabled())
					logger.error("JXFS jars required for BankFusion Device Service startup are not available: "
								+ error.getMessage());

				// Stops the whole load: adapters registered before this one stay, and later ones
				// in the file are skipped.
				return;
			 
			}

			// Set the Adapter Name
			bfDeviceAdapter.setAdapterName(adapterConfig.getAdapterName());

			// Set the Adapter Configuration Location, prefixed with the passed location if any
			if ("".equals(configLocation))
				bfDeviceAdapter.setConfigLocation(adapterConfig.getConfigLocation());
			else
				bfDeviceAdapter.setConfigLocation(configLocation + adapterConfig.getConfigLocation());

			// Make entries into the device Adapters map
			deviceAdapters.put(adapterConfig.getAdapterName(), bfDeviceAdapter);

			// Get the Device Configs under this Adapter
			Vector<DeviceConfig> deviceVector = adapterConfig.getDevices();

			Iterator<DeviceConfig> deviceIterator = deviceVector.iterator();

			while (deviceIterator.hasNext()) {
				DeviceConfig device = deviceIterator.next();

				// Get the Device Operations
				Vector<DeviceOperationConfig> deviceOperationsVector = device.getDeviceOperations();

				Iterator<DeviceOperationConfig> deviceOperationsIterator = deviceOperationsVector.iterator();

				// genericDeviceTypeMap is filled once per operation, so a device with no
				// operations gets no entry. The last device sharing an adapter device type wins. A
				// null deviceID gets no implClass entry.
				while (deviceOperationsIterator.hasNext()) {
					DeviceOperationConfig deviceOperationConfig = deviceOperationsIterator.next();
					
					// Make entries into the generic device Map
					genericDeviceTypeMap.put( device.getAdapterDeviceType() , device.getDeviceType());
					
					// Get the DeviceID for this device, operation and adapter
					String deviceID = Utils.getDeviceID(adapterConfig.getAdapterName(), device.getDeviceType(),
							deviceOperationConfig.getOperationName());

					// If not null - make entry into the implClass Map
					if (deviceID != null)
						implClass.put(deviceID, deviceOperationConfig.getImplClass());
				}
			}
		}
	}

	/**
	 * Returns a list of attached devices using the <code>BankFusionDeviceDetails</code> object
	 * @return - an instance of <code>Map</code> holding the <code>BankFusionDeviceDetails</code> for each device
	 */
	public Map<String, BankFusionDeviceDetails> getListOfDevices() {
		List<IBFDeviceAdapter> adapterList = getAdapterList();
		List<BankFusionDeviceDetails> deviceDetails = new ArrayList<BankFusionDeviceDetails>();
		Map<String, BankFusionDeviceDetails> deviceDetailsOfAllAdapters = new HashMap<String, BankFusionDeviceDetails>();
		try {
			// A null adapter list throws into the catch. An empty map is then returned and
			// deviceDetailsMap keeps its previous content. A failure partway returns the devices
			// collected so far without storing them.
			for (int i = 0; i < adapterList.size(); i++) {
				IBFDeviceAdapter deviceAdapter = deviceAdapters.get(adapterList.get(i).getAdapterName());
				deviceDetails = deviceAdapter.getListOfDevices();
				for (int j = 0; j < deviceDetails.size(); j++) {
					BankFusionDeviceDetails device = deviceDetails.get(j);
					String deviceID = device.getDeviceName();
	
					// A device name reported by two adapters keeps the details from whichever
					// adapter comes later in HashMap order.
					deviceDetailsOfAllAdapters.put(deviceID, device);
				}
			}
			// Stored on the singleton. getDevice reads only this map, so getListOfDevices must run
			// before any device lookup.
			controller.setDeviceDetailsMap(deviceDetailsOfAllAdapters);
		} catch (Exception ex) {
			if (logger.isErrorEnabled())
				logger.error("error in getting list of devices");
		}
		return deviceDetailsOfAllAdapters;
	}

	/**
	 * Returns the list of adapters loaded in the BankFusion runtime
	 * @return - an instance of <code>List</code> holding the instances of <code>IBFDeviceAdapter</code> used
	 */
	public List<IBFDeviceAdapter> getAdapterList() {
		if (deviceAdapters.isEmpty()) {
			// Returns null rather than an empty list when no adapter was loaded.
			return null;
		} else {
			List<IBFDeviceAdapter> adapters = new ArrayList<IBFDeviceAdapter>();
			adapters.addAll(deviceAdapters.values());
			return adapters;
		}
	}

	/**
	 * Retrieves a device specified for specific operation.
	 * @param deviceName
	 *            - a String representing the name of the DeviceInstance.
	 * @param deviceOperation
	 *            - a String representing the operation in which the device is used.
	 * @return - an instance of <code>IBFDevice</code> on which the operation can be performed.
	 */
	public IBFDevice getDevice(String deviceName, String deviceOperation) {
		BankFusionDeviceDetails deviceDetails = getDeviceDetails(deviceName);
		// An unknown name, or a lookup before getListOfDevices, yields null details and fails here
		// with a NullPointerException.
		String adapterName = deviceDetails.getAdapterName();
		String deviceType = deviceDetails.getDeviceType();
		// Get the DeviceID for this device, operation and adapter
		String deviceID = Utils.getDeviceID(adapterName, deviceType, deviceOperation);
		
		// Fetch the corresponding implementation class name
		String deviceClass = implClass.get(deviceID);
		// A device type and operation pair with no registered implementation ends here.
		if (null == deviceClass)
			throw new IllegalArgumentException("No implementation class found for the deviceType - " + deviceType
					+ " and operation - " + deviceOperation);

		IBFDevice device = (IBFDevice) BankFusionClassLoader.getInstance(deviceClass);

		IBFDeviceAdapter adapter = getDeviceAdapter(adapterName);
		device.setDeviceAdapter(adapter);
		return device;
	}

	/**
	 * Retrieves a DeviceAdapter.
	 * @param selectedAdapter
	 *            - String representing the adapter.
	 * @return - an instance of <code>IBFDeviceAdapter</code>.
	 */
	public IBFDeviceAdapter getDeviceAdapter(String selectedAdapter) {
		if (!deviceAdapters.isEmpty()) {
			return deviceAdapters.get(selectedAdapter);
		} else
			return null;
	}

	public void nullifyDeviceController() {
		// The next getInstance call builds a new controller and reloads all adapters. Existing
		// references keep the old instance.
		controller = null;
	}
	
	
	public 	Map<String, BankFusionDeviceDetails> getDeviceDetailsMap() {
		return this.deviceDetailsMap;
	}
	
	public void setDeviceDetailsMap(Map<String, BankFusionDeviceDetails> deviceDetailsMap) {
		this.deviceDetailsMap = deviceDetailsMap;
	}	
	
	public Map<String, String>  getGenericDeviceTypes() {
		return this.genericDeviceTypeMap;
	}
	
	public void setGenericDeviceTypes(Map<String, String> genericDeviceTypeMap) {
		this.genericDeviceTypeMap = genericDeviceTypeMap;
	}	
	
	public BankFusionDeviceDetails getDeviceDetails(String deviceName ) {
		Map<String, BankFusionDeviceDetails>  deviceDetailsMap = new HashMap<String, BankFusionDeviceDetails>();
		BankFusionDeviceDetails deviceDetails = null;
		deviceDetailsMap = controller.getDeviceDetailsMap();
		// A null name or an empty map yields null. This reads the singleton's map.
		if (null != deviceName && (!deviceDetailsMap.isEmpty())) {
			deviceDetails = deviceDetailsMap.get(deviceName);
		} 
		return deviceDetails;
	}
	
	
	/**
	 * Performs the Device operations and sends the response in the <code>DeviceResponseData</code> object back to the
	 * caller.
	 * @param transformedObject
	 *            - an instance of <code>BFDeviceTransformedObject</code> to perform the device operation.
	 * @return deviceResponseData - an instance of <code>DeviceResponseData</code> holds the operation response data
	 */
	public DeviceResponseData performOperation(BFDeviceTransformedObject transformedObject) {
		DeviceResponseData deviceResponseData = null;
		String deviceName = transformedObject.getDeviceName();
		String deviceOperation = transformedObject.getDeviceOperation();

		IBFDevice device = getDevice(deviceName, deviceOperation);

		// Exceptions from getDevice reach the caller; failures inside the device sequence come
		// back inside the response.
		deviceResponseData = device.performOperation(transformedObject);

		return deviceResponseData;
	}

	/**
	 * Loads the adapter configuration XML Files
	 * @return adapterListConfig - an instance of <code>AdapterListConfig</code> holds all the adapters used.
	 */
	private AdapterListConfig loadConfigurationFile() {
		AdapterListConfig adapterListConfig = null;

		try {
			adapterListConfig = (AdapterListConfig) BankFusionCastorSupport
					.loadProfile("conf/device/adapterConfigMapping.xml",
							"conf/device/adapterConfig.xml");
		} catch (Exception exception) {
			// Load failures are only logged, and the null result leaves the controller with no
			// adapters.
			if (logger.isErrorEnabled())
				logger.error("An exception occurred while loading the configuration files: " + exception.getMessage());
		}
		return adapterListConfig;
	}
}
