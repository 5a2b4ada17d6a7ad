/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.pin;

import java.io.Serializable;

/**
 * A selection of the function keys (digits, Enter, Cancel, ...) of a PIN keypad, by key index (Zero, One, Two, ...).
 */
public class JxfsPINFKeysSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean[] keys;

    public JxfsPINFKeysSelection(boolean zero, boolean one, boolean two, boolean three, boolean four, boolean five, boolean six, boolean seven, boolean eight, boolean nine, boolean enter, boolean cancel, boolean clear, boolean backspace, boolean help, boolean decPoint, boolean doubleZero, boolean tripleZero) {
        keys = new boolean[] { zero, one, two, three, four, five, six, seven, eight, nine, enter, cancel, clear, backspace, help, decPoint, doubleZero, tripleZero };
    }

    /**
     * @return whether the key of that index is selected
     */
    public boolean isSelected(int key) {
        return key >= 0 && key < keys.length && keys[key];
    }

    public void setZero(boolean selected) {
        keys[0] = selected;
    }

    public void setOne(boolean selected) {
        keys[1] = selected;
    }

    public void setTwo(boolean selected) {
        keys[2] = selected;
    }

    public void setThree(boolean selected) {
        keys[3] = selected;
    }

    public void setFour(boolean selected) {
        keys[4] = selected;
    }

    public void setFive(boolean selected) {
        keys[5] = selected;
    }

    public void setSix(boolean selected) {
        keys[6] = selected;
    }

    public void setSeven(boolean selected) {
        keys[7] = selected;
    }

    public void setEight(boolean selected) {
        keys[8] = selected;
    }

    public void setNine(boolean selected) {
        keys[9] = selected;
    }

    public void setEnter(boolean selected) {
        keys[10] = selected;
    }

    public void setCancel(boolean selected) {
        keys[11] = selected;
    }

    public void setClear(boolean selected) {
        keys[12] = selected;
    }

    public void setBackspace(boolean selected) {
        keys[13] = selected;
    }

    public void setHelp(boolean selected) {
        keys[14] = selected;
    }

    public void setDecPoint(boolean selected) {
        keys[15] = selected;
    }

    public void setDoubleZero(boolean selected) {
        keys[16] = selected;
    }

    public void setTripleZero(boolean selected) {
        keys[17] = selected;
    }
}
