package com.oblatro.bankfusion.subsystem.device.runtime.impl;

import com.jxfs.control.pin.JxfsPINFDKeysSelection;
import com.jxfs.control.pin.JxfsPINFKeysSelection;
import com.oblatro.bankfusion.common.util.BankFusionReflectionSupport;
import com.fennomex.bankfusion.core.BankFusionException;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * This class is used to store the values configured on device files. 
 * If any properties are not configured default values are used.
 * Key names without a valid setter method are skipped.
 */
public class PinKeypadConfigHelper {

    private static final transient Log LOG = LogFactory.getLog(PinKeypadConfigHelper.class
            .getName());

    /**
     * These initial values are the defaults that survive whenever a setter receives null.
     */
    private boolean autoEnd = false;

    private boolean beepOnPress = false;

    private int maxKeyLength = 0;

    private int minKeyLength = 0;

    /**
     * This stays the input mode unless setInputMode receives exactly "RAW", which switches it to
     * 5054.
     */
    private int inputMode = 5055;

    private JxfsPINFKeysSelection activeFKeys = null;

    private JxfsPINFDKeysSelection activeFDKeys = null;

    private JxfsPINFKeysSelection terminationFKeys = null;

    private JxfsPINFDKeysSelection terminationFDKeys = null;

    /** Constructor of PinKeypadConfig to initialize PinKeyPadConfig */
    public PinKeypadConfigHelper() {
        // setting default values for JxfsPINFDKeysSelection
        activeFDKeys = new JxfsPINFDKeysSelection(true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true);

        // setting default values for JxfsPINFKeysSelection
        activeFKeys = new JxfsPINFKeysSelection(true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true);

        // Every FD and F key starts active, and none starts as a termination key. The string
        // setters then switch individual keys on or off.
        terminationFDKeys = new JxfsPINFDKeysSelection(false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false,
                false, false);

        terminationFKeys = new JxfsPINFKeysSelection(false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false);
    }

    /** This method is used to get the value for autoEnd */
    public boolean isAutoEnd() {
        return autoEnd;
    }

    /**
     * This method is used to set the value for autoEnd
     * 
     * @param autoEnd
     *            , defines whether the subsystem will automatically terminate data entry . if
     *            autoend is not defined, default value is used
     */
    public void setAutoEnd(Boolean autoEnd) {
        if(null != autoEnd) {
            // The null check stops auto-unboxing from throwing and keeps the default.
            this.autoEnd = autoEnd;
        }
    }

    /** This method is used to get the beeponPress value */
    public boolean isBeepOnPress() {
        return beepOnPress;
    }

    /**
     * This method is used to set the beeponPress
     * 
     * @param beepOnPress
     *            , defines whether the subsystem will Beep on press . if beepOnpress is not defined,
     *            default value is used
     */
    public void setBeepOnPress(Boolean beepOnPress) {
        if(null != beepOnPress) {
            this.beepOnPress = beepOnPress;
        }
    }

    /** This method is used to get the MaxkeyLength value */
    public int getMaxKeyLength() {
        return maxKeyLength;
    }

    /**
     * This method is used to set the MaxkeyLength
     * 
     * @param maxKeyLength
     *            , defines Maximum length of the data that can be entered . if MaxkeyLength is not
     *            defined, default value is used
     */
    public void setMaxKeyLength(Integer maxKeyLength) {
        if(null != maxKeyLength) {
            // Maximum and minimum are stored as given. Nothing checks one against the other before
            // they reach JxfsPINReadMode.
            this.maxKeyLength = maxKeyLength;
        }
    }

    /** This method is used to get the MinkeyLength value */
    public int getMinKeyLength() {
        return minKeyLength;
    }

    /**
     * This method is used to set the MinkeyLength
     * 
     * @param minKeyLength
     *            , defines minimum length of the data that can be entered . if MinkeyLength is not
     *            defined, default value is used
     */
    public void setMinKeyLength(Integer minKeyLength) {
        if(null != minKeyLength) {
            this.minKeyLength = minKeyLength;
        }
    }

    /** This method is used to get the inputmode for the pinpad */
    public int getInputMode() {
        return inputMode;
    }

    /**
     * This method is used to set the inputmode value
     * 
     * @param inputMode
     *            , defines input mode of the data entry
     */
    public void setInputMode(String inputMode) {

        // The match is exact and case-sensitive. "raw" or any other value leaves the current mode
        // unchanged.
        if(null != inputMode && inputMode.equals("RAW")) {
            this.inputMode = 5054;
        }
    }

    /** This method is used to get the ActiveFKeys */
    public JxfsPINFKeysSelection getActiveFKeys() {
        return activeFKeys;
    }

    /**
     * This method is used to set the InActiveFKeys
     * 
     * @param inActiveFKeys
     *            , keys which should be excluded from active fkeys . Key names without a valid
     *            setter function are skipped
     */
    public void setInActiveFKeys(String inActiveFKeys) {
        // Null or whitespace-only input is skipped. Otherwise each listed key is switched off on
        // the existing active selection.
        if(null != inActiveFKeys && !"".equals(inActiveFKeys.trim())) {
            activeFKeys = (JxfsPINFKeysSelection) setJXFSKeyValue(inActiveFKeys,
                    JxfsPINFKeysSelection.class, activeFKeys, false);
        }
    }

    /** This method is used to get the ActiveFDkeys */
    public JxfsPINFDKeysSelection getActiveFDKeys() {
        return activeFDKeys;
    }

    /**
     * This method is used to set the InActiveFDKeys
     * 
     * @param inActiveFDKeys
     *            , keys which should be excluded from active fdkeys . Key names without a valid
     *            setter function are skipped
     */
    public void setInActiveFDKeys(String inActiveFDKeys) {

        if(null != inActiveFDKeys && !"".equals(inActiveFDKeys.trim())) {
            activeFDKeys = (JxfsPINFDKeysSelection) setJXFSKeyValue(inActiveFDKeys,
                    JxfsPINFDKeysSelection.class, activeFDKeys, false);
        }

    }

    /** This method is used to get the TerminationFKeys */
    public JxfsPINFKeysSelection getTerminationFKeys() {
        return terminationFKeys;
    }

    /**
     * This method is used to set the TerminationFKeys
     * 
     * @param terminationFKeys
     *            , keys which should be included in Termination fkeys . Key names without a valid
     *            setter function are skipped
     */
    public void setTerminationFKeys(String terminationFKeys) {

        if(null != terminationFKeys && !"".equals(terminationFKeys.trim())) {
            // Listed keys are switched on in the all-false default selection, so only they
            // terminate entry.
            this.terminationFKeys = (JxfsPINFKeysSelection) setJXFSKeyValue(terminationFKeys,
                    JxfsPINFKeysSelection.class, this.terminationFKeys, true);
        }
    }

    /** This method is used to get the TerminationFDKeys */

    public JxfsPINFDKeysSelection getTerminationFDKeys() {
        return terminationFDKeys;
    }

    /**
     * This method is used to set the TerminationFDKeys
     * 
     * @param terminationFDKeys
     *            , keys which should be included in Termination fdkeys . Key names without a valid
     *            setter function are skipped
     */
    public void setTerminationFDKeys(String terminationFDKeys) {

        if(null != terminationFDKeys && !"".equals(terminationFDKeys.trim())) {
            this.terminationFDKeys = (JxfsPINFDKeysSelection) setJXFSKeyValue(terminationFDKeys,
                    JxfsPINFDKeysSelection.class, this.terminationFDKeys, true);
        }

    }

    /**
     * This method calls appropriate setter function with the given parameter of the jxfs object
     * specified through invoking setter method through reflection
     * 
     * @param JxfsKeys
     *            , string consist of list of keys
     * @param className
     *            , indicates which class should be mapped when invoking a method
     * @param JxfsObject
     *            , object of the JXFS classes which needs to be set for active /terminate keys
     * @param paraValue
     *            , paramater which indicates whether JXFS key should be included or excluded.
     * @return object , active or termination keys
     */
    private Object setJXFSKeyValue(String JxfsKeys, Class className, Object JxfsObject,
            boolean paraValue) {
        Method setterMethod = null;
        // The same boolean is applied to every key named in the list.
        Object[] parameterValues = { paraValue };
        Class<?>[] parameterClasses = { Boolean.TYPE };

        // Example: "X, Y" invokes setX(paraValue) and then setY(paraValue). Spaces around names
        // are trimmed, but names must match the setter's case.
        String[] keys = JxfsKeys.split(",");
        for(String keyName : keys) {

            try {
                setterMethod = BankFusionReflectionSupport.getMethod(
                        className,
                        "set" + keyName.trim(),
                        parameterClasses);

                // The object passed in is modified in place, and the same reference is returned.
                BankFusionReflectionSupport
                        .invokeMethod(setterMethod, JxfsObject, parameterValues);
            } catch(BankFusionException exception) {
                // An unknown key name is logged and skipped. The keys before and after it are
                // still applied.
                LOG.info(keyName + " property is not set;default values for the property is used.");
            }
        }
        return JxfsObject;
    }
}
