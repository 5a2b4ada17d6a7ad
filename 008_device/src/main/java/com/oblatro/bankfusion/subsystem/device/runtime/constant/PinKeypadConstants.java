/*
 * Names the input properties of a PIN keypad request, with the value type each one expects given
 * beside it, plus the two input mode values.
 */
package com.oblatro.bankfusion.subsystem.device.runtime.constant;

public class PinKeypadConstants {

    /******* INPUT Properties *********/
    public static final String JXFS_PIN_AUTO_END = "AutoEnd"; // BOOLEAN

    public static final String JXFS_PIN_TERMINATION_FD_KEYS = "TerminationFDKeys"; // ARRAY_STRING

    public static final String JXFS_PIN_INPUT_MODE = "InputMode"; // STRING

    public static final String JXFS_PIN_INACTIVE_F_KEYS = "InActiveFKeys"; // ARRAY_STRING

    public static final String JXFS_PIN_INACTIVE_FD_KEYS = "InActiveFDKeys"; // ARRAY_STRING

    public static final String JXFS_PIN_TERMINATION_F_KEYS = "TerminationFKeys"; // ARRAY_STRING

    public static final String JXFS_PIN_MAX_KEY_LENGTH = "MaxKeyLength"; // FLOAT

    public static final String JXFS_PIN_MIN_KEY_LENGTH = "MinKeyLength"; // FLOAT

    public static final String JXFS_PIN_BEEP_ON_PRESS = "BeepOnPress"; // BOOLEAN

    /**
     * RAW and COOKED are the values defined here for the InputMode property, whose type is STRING.
     */
    public static final String INPUTMODE_RAW = "RAW";

    public static final String INPUTMODE_COOKED = "COOKED";

}
