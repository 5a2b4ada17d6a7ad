/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.pin;

import java.io.Serializable;

/**
 * How a PIN keypad reads: the active and the terminating keys, whether it ends by itself at the maximum length,
 * whether it beeps, the input mode and the length bounds.
 */
public class JxfsPINReadMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final JxfsPINFDKeysSelection activeFDKeys;
    private final JxfsPINFKeysSelection activeFKeys;
    private final JxfsPINFDKeysSelection terminateFDKeys;
    private final JxfsPINFKeysSelection terminateFKeys;
    private final boolean autoEnd;
    private final boolean beep;
    private final int inputMode;
    private final int maxLength;
    private final int minLength;

    public JxfsPINReadMode(JxfsPINFDKeysSelection activeFDKeys, JxfsPINFKeysSelection activeFKeys,
            JxfsPINFDKeysSelection terminateFDKeys, JxfsPINFKeysSelection terminateFKeys, boolean autoEnd,
            boolean beep, int inputMode, int maxLength, int minLength) {
        this.activeFDKeys = activeFDKeys;
        this.activeFKeys = activeFKeys;
        this.terminateFDKeys = terminateFDKeys;
        this.terminateFKeys = terminateFKeys;
        this.autoEnd = autoEnd;
        this.beep = beep;
        this.inputMode = inputMode;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    public JxfsPINFKeysSelection getActiveFKeys() {
        return activeFKeys;
    }

    public JxfsPINFKeysSelection getTerminateFKeys() {
        return terminateFKeys;
    }

    public boolean isAutoEnd() {
        return autoEnd;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }
}
