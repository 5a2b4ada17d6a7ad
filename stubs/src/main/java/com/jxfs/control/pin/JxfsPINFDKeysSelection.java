/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.pin;

import java.io.Serializable;

/**
 * A selection of the function descriptor keys (the keys beside the screen) of a PIN keypad, by key index (Fdk01, Fdk02, Fdk03, ...).
 */
public class JxfsPINFDKeysSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean[] keys;

    public JxfsPINFDKeysSelection(boolean fdk01, boolean fdk02, boolean fdk03, boolean fdk04, boolean fdk05, boolean fdk06, boolean fdk07, boolean fdk08, boolean fdk09, boolean fdk10, boolean fdk11, boolean fdk12, boolean fdk13, boolean fdk14, boolean fdk15, boolean fdk16, boolean fdk17, boolean fdk18, boolean fdk19, boolean fdk20, boolean fdk21, boolean fdk22, boolean fdk23, boolean fdk24, boolean fdk25, boolean fdk26, boolean fdk27, boolean fdk28, boolean fdk29, boolean fdk30, boolean fdk31, boolean fdk32) {
        keys = new boolean[] { fdk01, fdk02, fdk03, fdk04, fdk05, fdk06, fdk07, fdk08, fdk09, fdk10, fdk11, fdk12, fdk13, fdk14, fdk15, fdk16, fdk17, fdk18, fdk19, fdk20, fdk21, fdk22, fdk23, fdk24, fdk25, fdk26, fdk27, fdk28, fdk29, fdk30, fdk31, fdk32 };
    }

    /**
     * @return whether the key of that index is selected
     */
    public boolean isSelected(int key) {
        return key >= 0 && key < keys.length && keys[key];
    }

    public void setFdk01(boolean selected) {
        keys[0] = selected;
    }

    public void setFdk02(boolean selected) {
        keys[1] = selected;
    }

    public void setFdk03(boolean selected) {
        keys[2] = selected;
    }

    public void setFdk04(boolean selected) {
        keys[3] = selected;
    }

    public void setFdk05(boolean selected) {
        keys[4] = selected;
    }

    public void setFdk06(boolean selected) {
        keys[5] = selected;
    }

    public void setFdk07(boolean selected) {
        keys[6] = selected;
    }

    public void setFdk08(boolean selected) {
        keys[7] = selected;
    }

    public void setFdk09(boolean selected) {
        keys[8] = selected;
    }

    public void setFdk10(boolean selected) {
        keys[9] = selected;
    }

    public void setFdk11(boolean selected) {
        keys[10] = selected;
    }

    public void setFdk12(boolean selected) {
        keys[11] = selected;
    }

    public void setFdk13(boolean selected) {
        keys[12] = selected;
    }

    public void setFdk14(boolean selected) {
        keys[13] = selected;
    }

    public void setFdk15(boolean selected) {
        keys[14] = selected;
    }

    public void setFdk16(boolean selected) {
        keys[15] = selected;
    }

    public void setFdk17(boolean selected) {
        keys[16] = selected;
    }

    public void setFdk18(boolean selected) {
        keys[17] = selected;
    }

    public void setFdk19(boolean selected) {
        keys[18] = selected;
    }

    public void setFdk20(boolean selected) {
        keys[19] = selected;
    }

    public void setFdk21(boolean selected) {
        keys[20] = selected;
    }

    public void setFdk22(boolean selected) {
        keys[21] = selected;
    }

    public void setFdk23(boolean selected) {
        keys[22] = selected;
    }

    public void setFdk24(boolean selected) {
        keys[23] = selected;
    }

    public void setFdk25(boolean selected) {
        keys[24] = selected;
    }

    public void setFdk26(boolean selected) {
        keys[25] = selected;
    }

    public void setFdk27(boolean selected) {
        keys[26] = selected;
    }

    public void setFdk28(boolean selected) {
        keys[27] = selected;
    }

    public void setFdk29(boolean selected) {
        keys[28] = selected;
    }

    public void setFdk30(boolean selected) {
        keys[29] = selected;
    }

    public void setFdk31(boolean selected) {
        keys[30] = selected;
    }

    public void setFdk32(boolean selected) {
        keys[31] = selected;
    }
}
