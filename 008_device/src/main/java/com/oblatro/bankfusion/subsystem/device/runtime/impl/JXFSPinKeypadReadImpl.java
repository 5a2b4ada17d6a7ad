/*
 * Reads input from a PIN keypad through a JXFS device control, as one device type of the abstract
 * JXFS device base. performDeviceOperation picks an action by the operation number set on the
 * device. Number 3, which deviceCoreOperationID reports as the core step, builds a read mode from
 * device properties and calls readData. getPinpadConfiguration pulls those properties through
 * getPropertyValue into a PinKeypadConfigHelper, where missing values keep its defaults.
 * formatInputDeviceData unwraps the read result, each pressed key arriving as an intermediate
 * event is logged, and the completion code maps to one of two event codes.
 */
package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import com.jxfs.control.pin.IJxfsPINConst;
import com.jxfs.control.pin.JxfsPINKeypad;
import com.jxfs.control.pin.JxfsPINPressedKey;
import com.jxfs.control.pin.JxfsPINReadData;
import com.jxfs.control.pin.JxfsPINReadMode;
import com.jxfs.events.JxfsEvent;
import com.jxfs.events.JxfsException;
import com.jxfs.events.JxfsIntermediateEvent;
import com.jxfs.general.JxfsDeviceInformation;
import com.jxfs.general.JxfsLocalDeviceInformation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * This is JxfsPINKeypad pin keypad device.
 * 
 */
public class JXFSPinKeypadReadImpl extends AbstractJXFSDevice {

    private static final transient Log LOG = LogFactory.getLog(JXFSPinKeypadReadImpl.class
            .getName());

    /**
     * This method performs the core operation based on the device operation ID.
     */
    @Override
    public Object performDeviceOperation(Object payLoadObject) throws JxfsException {
        Object operationResponse = null;

        // Operation 1 opens, 2 claims with a 100 timeout, 3 reads, 4 releases with a 10000
        // timeout, and any other number, such as 0 or 5, closes the device; the response of
        // whichever call ran is returned as is.
        switch (getDeviceOperation()) {
        case 1:
            operationResponse = getDeviceControl().open();
            break;
        case 2:
            operationResponse = getDeviceControl().claim(100);
            break;
        case 3:
            PinKeypadConfigHelper pinKeyPadConfig = getPinpadConfiguration();
            // Arguments follow the JxfsPINReadMode constructor order: active FD and F keys,
            // termination FD and F keys, auto end, beep, input mode, max and min length. With no
            // properties set, every active key is on, every termination key is off and both
            // lengths are 0.
            JxfsPINReadMode readMode = new JxfsPINReadMode(pinKeyPadConfig.getActiveFDKeys(),
                    pinKeyPadConfig.getActiveFKeys(), pinKeyPadConfig.getTerminationFDKeys(),
                    pinKeyPadConfig
                            .getTerminationFKeys(), pinKeyPadConfig.isAutoEnd(), pinKeyPadConfig
                            .isBeepOnPress(), pinKeyPadConfig.getInputMode(), pinKeyPadConfig
                            .getMaxKeyLength(), pinKeyPadConfig.getMinKeyLength());

            operationResponse = ((JxfsPINKeypad) getDeviceControl()).readData(readMode);
            break;
        case 4:
            operationResponse = getDeviceControl().release(10000);
            break;
        default:
            operationResponse = getDeviceControl().close();
            break;

        }

        return operationResponse;
    }

    /**
     * This method formats the output data from the respective device into the input data required
     * for the execute function of the command.
     */
    @Override
    public Object formatInputDeviceData(Object data) {
        Object deviceInputData = null;
        // The cast throws ClassCastException for any other object, so this expects the result of
        // the read in operation 3.
        JxfsPINReadData jxfsReadData = (JxfsPINReadData) data;

        deviceInputData = jxfsReadData.getReadData();

        return deviceInputData;
    } /* End of method formatInputDeviceData() */

    @Override
    public int setBFEventCode(int jxfsEventCode) {
        int bfEventCode = 0;
        // Only 0 maps to 12300019; every other code, negative or positive, maps to 12300020.
        if (jxfsEventCode == 0) {
            bfEventCode = 12300019;
        }
        // if error occured setting bf event code as 12300020
        else {
            bfEventCode = 12300020;
        }

        return bfEventCode;
    }

    @Override
    public void performActionOnIntermediateEvent(JxfsEvent event) {
        // Both casts assume the event carries a pressed key; any other event data raises
        // ClassCastException.
        JxfsIntermediateEvent intermidateEvent = (JxfsIntermediateEvent) event;
        JxfsPINPressedKey jxfsPressedKey = (JxfsPINPressedKey) intermidateEvent.getData();
        LOG.info("Key pressed : "
                + getJxfsEventCode(jxfsPressedKey.getKeyCode(),
                        "JXFS_PIN_"));
    }

    @Override
    public Class deviceConstantClass() {
        return IJxfsPINConst.class;
    }

    @Override
    public int deviceCoreOperationID() {
        return 3;
    }

    /**
     * Builds the pin keypad read configuration from the device properties.
     */
    private PinKeypadConfigHelper getPinpadConfiguration() {
        // A missing or unreadable property comes back null, and each helper setter ignores null,
        // so the default stays; a value of another type fails the cast.
        Boolean autoEnd = (Boolean) getPropertyValue("AutoEnd");
        Boolean beepOnPressBoolean = (Boolean) getPropertyValue("BeepOnPress");
        String inActiveFKeys = (String) getPropertyValue("InActiveFKeys");
        String inActiveFDKeys = (String) getPropertyValue("InActiveFDKeys");
        String inputMode = (String) getPropertyValue("InputMode");
        Integer maxKeyLength = (Integer) getPropertyValue("MaxKeyLength");
        Integer minKeyLength = (Integer) getPropertyValue("MinKeyLength");
        String terminationFKeys = (String) getPropertyValue("TerminationFKeys");
        String terminationFDKeys = (String) getPropertyValue("TerminationFDKeys");

        PinKeypadConfigHelper pinKeypadConf = new PinKeypadConfigHelper();
        // Inactive key names switch entries off in the all-on active sets, and termination key
        // names switch entries on in the all-off termination sets; an InputMode of "RAW" sets
        // 5054, anything else keeps 5055.
        pinKeypadConf.setInActiveFDKeys(inActiveFDKeys);
        pinKeypadConf.setInActiveFKeys(inActiveFKeys);
        pinKeypadConf.setTerminationFDKeys(terminationFDKeys);
        pinKeypadConf.setTerminationFKeys(terminationFKeys);
        pinKeypadConf.setAutoEnd(autoEnd);
        pinKeypadConf.setBeepOnPress(beepOnPressBoolean);
        pinKeypadConf.setInputMode(inputMode);
        pinKeypadConf.setMaxKeyLength(maxKeyLength);
        pinKeypadConf.setMinKeyLength(minKeyLength);
        return pinKeypadConf;
    }

    /**
     * Reads a configured device property; returns null if it cannot be read.
     */
    private Object getPropertyValue(String propertyName) {
        Object propertyValue = null;
        JxfsDeviceInformation deviceInformation = getDeviceInformation();
        try {
            // Any exception, not only a missing key, is logged at info and leaves the result null.
            propertyValue = ((JxfsLocalDeviceInformation) (Object) deviceInformation)
                    .getValueForKey(propertyName);
        } catch (Exception exception) {
            LOG.info(propertyName
                    + " property is not configured hence "
                    + "default property value is set for read operation.");
        }
        return propertyValue;
    }

} /* End of class JXFSPinKeypadReadImpl */
