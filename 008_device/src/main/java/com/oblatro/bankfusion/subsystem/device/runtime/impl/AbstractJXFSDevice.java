package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import com.jxfs.control.IJxfsBaseControl;
import com.jxfs.events.JxfsEvent;
import com.jxfs.events.JxfsException;
import com.jxfs.events.JxfsIntermediateEvent;
import com.jxfs.events.JxfsOperationCompleteEvent;
import com.jxfs.events.JxfsStatusEvent;
import com.jxfs.general.IJxfsConst;
import com.jxfs.general.JxfsDeviceInformation;
import com.jxfs.general.JxfsDeviceManager;
import com.oblatro.bankfusion.subsystem.device.IJXFSDeviceListener;
import com.fennomex.bankfusion.boundary.outward.BankFusionResourceSupport;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * - Abstract Class AbstractJXFSDevice implements the 'IJXFSDeviceListener' interface and provides default implementation for
 * handling events received from the JXFS devices. It serves as a base class for other JXFS Devices.
 */

public abstract class AbstractJXFSDevice extends AbstractDevice implements IJXFSDeviceListener {

	/**
	 * Instance variable for the logger class
	 */
	private final static transient Log LOG = LogFactory.getLog(AbstractJXFSDevice.class.getName());

	/**
	 * Instance variable to indicate the completion of the operation
	 */
	private boolean operationComplete = false;

	/**
	 * Instance variable to hold the device control information
	 */
	private IJxfsBaseControl deviceControl = null;

	/**
	 * Instance variable to track the stage information for the J/XFS Device
	 */
	private int deviceOperation = 1;

	/**
	 * Instance variable to lock the operation information for other threads
	 */
	private transient Object lock = new Object();

	/**
	 * An instance of DeviceResponseData to hold the response information of the device
	 */
	private transient DeviceResponseData deviceResponseData = new DeviceResponseData();

	/**
	 * Instance variable to hold the time out period to wait for response from the device
	 */
	private transient int timeToWaitForResponse = 0;

	/**
	 * Instance variable to indicate whether the core functionality of a device was success
	 */
	private transient boolean coreOperationSuccess = false;

	/**
	 * Instance variable to indicate the device logical name
	 */
	private transient String deviceName = null;

	/**
	 * An instance of Object used to hold the information about the device operation
	 */
	private transient Object operationResponse = false;

	/**
	 * Runs one full device sequence: it reads the timeout, opens the named control, registers
	 * listeners, runs the stages, then detaches and releases. Exceptions from the sequence are
	 * caught and recorded as 12300007.
	 */
	@Override
	public final DeviceResponseData performOperation(BFDeviceTransformedObject transformedObject) {

		try {

			/**
			 * Sets the time to wait for response value.
			 */
			setTimeOutPeriods();

			// Assumes the adapter's device service is a JxfsDeviceManager. Any other type fails
			// into the catch below.
			JxfsDeviceManager jxfsDeviceManager = (JxfsDeviceManager) getDeviceAdapter().getDeviceService();

			/**
			 * Obtains the logical device name
			 */
			deviceName = transformedObject.getDeviceName();

			/**
			 * Obtains the actual object to operate with the device
			 */
			Object payLoadObject = transformedObject.getPayLoadObject();

			/**
			 * Obtain the device control with the logical name
			 */
			getDevice(deviceName, jxfsDeviceManager);

			/**
			 * Register for the events
			 */
			getDeviceControl().addOperationCompleteListener(this);
			getDeviceControl().addStatusListener(this);
			getDeviceControl().addIntermediateListener(this);

			/**
			 * Claims and performs the device operation
			 */
			executeOperation(payLoadObject);
		} catch (Exception exception) {

			if (LOG.isErrorEnabled()) {
				LOG.error("Exception occurred during device operation: " + exception.getMessage());
			}

			// Kept only if no event code was stored earlier, so a device result or timeout code
			// already recorded wins.
			populateDeviceResponse(12300007);
		} finally {
			// The device control is not available when the failure happened before it was obtained
			if (null != getDeviceControl()) {
				try {
					getDeviceControl().removeOperationCompleteListener(this);
					getDeviceControl().removeStatusListener(this);
					getDeviceControl().removeIntermediateListener(this);
					// Listeners are removed before release and close, so no event reaches this
					// object during teardown. Release uses the same timeout as the wait.
					getDeviceControl().release(timeToWaitForResponse);
					getDeviceControl().close();
				} catch (JxfsException jxfsException) {

					if (LOG.isDebugEnabled()) {
						LOG.debug("Device is already released:" + jxfsException.getMessage());
					}

					// If release fails, close is still attempted so the control is not left open.
					try {
						getDeviceControl().close();
					} catch (JxfsException exception) {

						if (LOG.isDebugEnabled()) {
							LOG.debug("Device is already closed: " + exception.getMessage());
						}
					}
				}
			}

			// Cleared on every path, so getDeviceControl returns null once the operation ends.
			setDeviceControl(null);
		}

		return deviceResponseData;
	}

	/**
	 * Method to obtain the device control information using Logical name
	 * 
	 * @param deviceName
	 *            - an instance of String representing the logical name of the device.
	 * @param jxfsDeviceManager
	 *            - an instance of JxfsDeviceManager to hold the list of device information.
	 */
	private final void getDevice(String deviceName, JxfsDeviceManager jxfsDeviceManager) throws JxfsException {

		// The field is assigned directly, so a null result leaves deviceControl null. The listener
		// registration in performOperation then fails, and the failure is reported as 12300007.
		deviceControl = jxfsDeviceManager.getDevice(deviceName);

		if (null != deviceControl)
			setDeviceControl(deviceControl);
	}

	/**
	 * Method provides the generic flow to get the input from the device. Stage 100 ends the operation sequence.
	 * 
	 * @param payLoadObject
	 *            - an instance of Object prepared to make the device to perform an operation.
	 */
	private final void executeOperation(Object payLoadObject) throws Exception {

		// The lock is held while performDeviceOperation runs. A completion or status event that
		// arrives before the wait must therefore block on the monitor until lock.wait releases it,
		// so it cannot be missed. The loop ends only when a handler or a timeout sets the stage to
		// 100.
		synchronized (lock) {

			while (100 != getDeviceOperation()) {

				// Cleared before each stage, so the check after the wait reflects only an event
				// for this stage.
				setOperationComplete(false);

				operationResponse = performDeviceOperation(payLoadObject);

				waitForDeviceResponse();
			}
		}
	}

	/**
	 * Handles the operation complete event received from the J/XFS device.
	 * 
	 * @param completeEvent
	 *            - an instance of JxfsOperationCompleteEvent to holds the actual response from the device.
	 */
	public final void operationCompleteOccurred(JxfsOperationCompleteEvent completeEvent) {

		synchronized (lock) {

			int operationID = completeEvent.getOperationID();

			int result = completeEvent.getResult();

			if (LOG.isInfoEnabled()) {
				LOG.info("[OPERATION COMPLETE] Op: " + getJxfsEventCode(operationID, "JXFS_O_"));
				LOG.info("\t\tIdentificationID        [" + completeEvent.getIdentificationID() + "]");
				LOG.info("\t\tResult                  [" + result + "]  " + getJxfsEventCode(result, "JXFS_RC_"));
			}

			// A zero result advances to the next stage. A non-zero result, or operation 901 even
			// with a zero result, records the response and ends the sequence.
			if (completeEvent.getResult() == 0
					&& !(901 == completeEvent.getOperationID())) {

				// Only the stage equal to deviceCoreOperationID marks core success and fills the
				// response. Earlier zero-result stages just advance.
				if (getDeviceOperation() == deviceCoreOperationID()) {
					coreOperationSuccess = true;
					populateDeviceResponse(completeEvent);
				}

				deviceOperation++;

			} else {

				populateDeviceResponse(completeEvent);

				deviceOperation = 100;

			}

			setOperationComplete(true);

			// setOperationComplete must run before this notify, so the waiting thread sees an
			// answer rather than a timeout.
			lock.notify();
		}

	}

	/**
	 * Handles the status occurred event received from the J/XFS device.
	 * 
	 * @param statusEvent
	 *            - an instance of JxfsStatusEvent representing the resultant response of the device.
	 */
	public final void statusOccurred(JxfsStatusEvent statusEvent) {

		synchronized (lock) {

			int status = statusEvent.getStatus();

			if (LOG.isInfoEnabled()) {
				LOG.info("[STATUS EVENT] Source: " + statusEvent.getSource());
				LOG.info("\t\tStatus:  " + statusEvent.getStatus() + " - " + getJxfsEventCode(status, "JXFS_S_"));
				LOG.info("\t\tResult:  " + statusEvent.getResult() + " (" + statusEvent.getExtendedResult() + ")");
				LOG.info("\t\tDetails: " + statusEvent.getDetails());
			}

			// Only status 2 and 1 end the wait; other values are logged and ignored. A Boolean
			// true from performDeviceOperation advances the stage. Anything else, including the
			// initial false or an Integer, is reported as a failed claim.
			if (statusEvent.getStatus() == 2
					|| statusEvent.getStatus() == 1) {

				if (operationResponse instanceof Boolean && (Boolean) operationResponse) {
					deviceOperation++;
				} else {

					if (LOG.isErrorEnabled()) {
						LOG.error("Failed to claim the device : " + deviceName);
					}

					populateDeviceResponse(12300007);
					deviceOperation = 100;
				}

				setOperationComplete(true);

				lock.notify();
			}
		}
	}

	/**
	 * Waits for the response of the device. If no response arrives within the time out period, the pending operation
	 * is cancelled and the operation sequence is ended.
	 * 
	 * @throws InterruptedException
	 * @throws JxfsException
	 */
	private void waitForDeviceResponse() throws InterruptedException, JxfsException {

		try {
			synchronized (lock) {
				// Object.wait(0) waits with no limit, so a missing or zero TimeToWaitForResponse
				// leaves this thread waiting until an event arrives. Any wake-up that leaves
				// operationComplete false is handled as a timeout below.
				lock.wait(timeToWaitForResponse);
			}
		} catch (InterruptedException interruptedException) {

			if (LOG.isInfoEnabled()) {
				LOG.info("Interrupted exception occurred.");
			}

			// The stage is set to 100 before rethrowing. The exception leaves executeOperation,
			// and performOperation records 12300007.
			deviceOperation = 100;
			throw interruptedException;
		}

		if (!isOperationComplete()) {

			if (LOG.isInfoEnabled()) {
				LOG.info("Timeout occurred. Response for device operation is not received.Hence the device operation is aborted.");
			}

			// Recorded only if no device result has been stored yet.
			populateDeviceResponse(12300016);

			// An Integer response identifies the pending operation which can be cancelled
			if (operationResponse instanceof Integer) {
				// Listeners are removed before the cancel, so no event triggered by the cancel can
				// change the stage or the response after the timeout code is recorded.
				getDeviceControl().removeOperationCompleteListener(this);
				getDeviceControl().removeStatusListener(this);
				getDeviceControl().removeIntermediateListener(this);
				getDeviceControl().cancel((Integer) operationResponse);
			}

			deviceOperation = 100;
		}
	}

	/**
	 * Subclasses needs to implement this to do the blocking call to the device.
	 * 
	 * @param payLoadObject
	 *            - an instance of Object used to make the device to perform an operation.
	 * @return result - an instance of Object holding the result of the claim and other operations.
	 */
	public abstract Object performDeviceOperation(Object payLoadObject) throws JxfsException;

	/**
	 * Returns the instance of the class which holds the Constant values of the underlying devices
	 * 
	 * @return - an instance of Class holding the values of the Device specific constants.
	 */
	public abstract Class deviceConstantClass();

	/**
	 * Handles the intermediate events received from the underlying J/XFS device.
	 * 
	 * @param eventIntermediate
	 *            - an instance of JxfsIntermediateEvent to hold the intermediate event information from the device.
	 */
	public final void intermediateOccurred(JxfsIntermediateEvent eventIntermediate) {
		// Called without holding the lock.
		performActionOnIntermediateEvent(eventIntermediate);
	}

	/**
	 * Optional implementation for subclasses to perform actions on intermediate events.
	 */
	public void performActionOnIntermediateEvent(JxfsEvent jxfsEvent) {
	}

	/**
	 * Sets the status of the device operation .
	 * 
	 * @param operationComplete
	 *            - an instance of boolean indicating the completion status of the operation.
	 */
	public void setOperationComplete(boolean operationComplete) {
		this.operationComplete = operationComplete;
	}

	/**
	 * Returns the completion status of the device operation.
	 * 
	 * @return - an instance of boolean indicating the completion of the device operation.
	 */
	public boolean isOperationComplete() {
		return operationComplete;
	}

	/**
	 * Returns the instance of IJxfsBaseControl - holds the control information about the Device
	 * 
	 * @return - an instance of IJxfsBaseControl
	 */
	public IJxfsBaseControl getDeviceControl() {
		return deviceControl;
	}

	/**
	 * Sets the IJxfsBaseControl - holds the control information about the Device
	 * 
	 * @param deviceControl
	 *            - an instance of deviceControl
	 */
	public void setDeviceControl(IJxfsBaseControl deviceControl) {
		this.deviceControl = deviceControl;
	}

	/**
	 * Returns the current device operation stage
	 */
	public int getDeviceOperation() {
		return deviceOperation;
	}

	/**
	 * Sets the current device operation
	 * 
	 * @param deviceoperation
	 *            - an instance of int representing the current device operation stage.
	 */
	public void setDeviceOperation(int deviceoperation) {
		this.deviceOperation = deviceoperation;
	}

	/**
	 * Sets the bank fusion event code for the corresponding device event code.
	 * 
	 * @param eventCode
	 *            - an instance of int representing the event code from the device.
	 */
	public abstract int setBFEventCode(int eventCode);

	/**
	 * Sub classes needs to implement this to format the input data to the desired output.
	 * 
	 * @param inputDeviceData
	 *            - an instance of Object holding the actual data
	 * @return outputDeviceData - an instance of Object holding the formatted data
	 */
	public Object formatInputDeviceData(Object inputDeviceData) {

		return inputDeviceData;
	}

	/**
	 * Sub classes needs to implement this to indicate the device core functionality
	 */
	public abstract int deviceCoreOperationID();

	/**
	 * Verifies whether the core operation of a device was success or not.
	 * 
	 * @return - a boolean indicating the core functionality of a device
	 */
	public final boolean isCoreOperationSuccess() {
		return coreOperationSuccess;
	}

	/**
	 * Holds the time out periods to wait for device response
	 * 
	 * @throws Exception
	 */
	private void setTimeOutPeriods() throws Exception {
		// Reads the value from the J/XFS configuration file - jxfsConfig.properties
		Properties prop = BankFusionResourceSupport.getResourceLoader().load("conf/device/jxfs/jxfsConfig.properties");

		// If the property file is null just return
		if (prop == null) {
			return;
		}

		// A missing TimeToWaitForResponse makes parseInt throw. performOperation then reports
		// 12300007 before any device is obtained. If the file cannot be loaded, the previous value
		// stays, starting at 0.
		timeToWaitForResponse = Integer.parseInt(prop.getProperty("TimeToWaitForResponse"));
	}

	/**
	 * Obtains the J/XFS device configuration information
	 * 
	 * @return deviceInformation - an instance of JxfsDeviceInformation to hold the configuration information of the
	 *         device
	 */
	public final JxfsDeviceInformation getDeviceInformation() {

		Map<String, JxfsDeviceInformation> deviceConfigInfo = ((JxfsDeviceAdaptor) getDeviceAdapter())
				.getDeviceInformation();

		// Returns null if performOperation has not set deviceName, or if the adapter's map has no
		// entry for it.
		return deviceConfigInfo.get(deviceName);
	}

	/**
	 * Retrieves the J/XFS event code from the Constant classes available with the underlying device and also from the
	 * IJxfsConst.java files which is extended by all the J/XFS device classes.
	 * 
	 * @param jxfsCode
	 *            - an instance of int representing the J/XFS event code.
	 * @param prefix
	 *            - an instance of String holding the prefix starts with
	 * @return eventCode - an instance of String indicating the event code.
	 */

	public final String getJxfsEventCode(int jxfsCode, String prefix) {
		// The reference comparison with "UNKNOWN" below relies on getEventCode returning this same
		// interned literal when nothing matches. Building that string any other way would skip the
		// IJxfsConst fallback.
		String eventCode = "UNKNOWN";
		Class deviceConstant = deviceConstantClass();

		// Retrieves the J/XFS event code information from the Device specific Constant classes
		if (null != deviceConstant)
			eventCode = getEventCode(deviceConstant, jxfsCode, prefix);

		// If the Device J/XFS event code is not retrieved then obtains the event code from the IJxfsConst.java class
		if ("UNKNOWN" == eventCode)
			eventCode = getEventCode(IJxfsConst.class, jxfsCode, prefix);

		return eventCode;
	}

	/**
	 * Retrieves the J/XFS event code from the Constant classes available with the underlying device and also from the
	 * IJxfsConst.java files which is extended by all the J/XFS device classes.
	 * 
	 * @param deviceConstantClass
	 *            - an instance of Class to hold the information about the Device specific Constant class.
	 * @param jxfsCode
	 *            - an instance of int representing the actual J/XFS event code received from the device.
	 * @param prefix
	 *            - an instance of String holding the prefix starts with
	 * @return eventCode - an instance of String holding the actual event for the passed J/XFS event code.
	 */
	private String getEventCode(Class deviceConstantClass, int jxfsCode, String prefix) {
		String eventCode = "UNKNOWN";
		Field[] jxfsConstants = null;

		try {
			jxfsConstants = deviceConstantClass.getFields();

			for (int count = 0; count < jxfsConstants.length; count++) {
				if (jxfsConstants[count].getType() == int.class) {
					// getInt ignores its object argument for static constants. When several int
					// constants share both the value and the prefix, the last one in getFields
					// order is returned.
					if (jxfsConstants[count].getInt(this) == jxfsCode
							&& jxfsConstants[count].getName().startsWith(prefix))
						eventCode = jxfsConstants[count].getName();

				}

			}
		} catch (Exception exception) {
			// A reflection failure is only logged, and the name found so far, or UNKNOWN, is
			// returned.
			LOG.info("Exception occurred while finding specific J/XFS event code information.");
		}

		return eventCode;
	}

	/**
	 * Populates the BankFusion Device Response with the actual response information from the device when the operation
	 * is complete.
	 * 
	 * @param operationComplete
	 *            - an instance of JxfsOperationCompleteEvent representing the complete response from the device.
	 */
	private final void populateDeviceResponse(JxfsOperationCompleteEvent operationComplete) {

		// - Populate the device response only when device operation event code is not set.
		if (null == deviceResponseData.getDeviceResponse().getDeviceOperationEventCode()) {

			deviceResponseData.getDeviceResponse().setIsDeviceOperationSuccess(false);

			/**
			 * Enables the core operation result of the device if the core function was success, even when a later
			 * stage of the operation failed.
			 */
			if (coreOperationSuccess) {
				deviceResponseData.getDeviceResponse().setIsDeviceOperationSuccess(true);
			}

			/**
			 * Sets the Bank Fusion event code for the actual Device event code
			 */

			int eventCode = operationComplete.getResult();

			// Operation 901 is mapped as event code 1 instead of its own result.
			if (operationComplete.getOperationID() == 901)
				eventCode = 1;

			int bfEventCode = setBFEventCode(eventCode);

			deviceResponseData.getDeviceResponse().setDeviceOperationEventCode(bfEventCode);

			/**
			 * Sets the actual output information of a device.
			 */

			Object inputData = operationComplete.getData();

			if (null != inputData)
				deviceResponseData.setInputDeviceData(formatInputDeviceData(inputData));
			else
				LOG.info("No data read from the device.Either device is an output device or else no data is entered.");
		}
	}

	/**
	 * Populates the BankFusion Device Response with the event code when an error occurred during device operation.
	 * 
	 * @param eventCode
	 *            - an instance of int representing the BankFusion event code.
	 */
	private final void populateDeviceResponse(int eventCode) {

		// - Populate the device response only when device operation event code is not set.
		if (null == deviceResponseData.getDeviceResponse().getDeviceOperationEventCode()) {

			deviceResponseData.getDeviceResponse().setIsDeviceOperationSuccess(false);

			deviceResponseData.getDeviceResponse().setDeviceOperationEventCode(eventCode);
		}
	}
}
