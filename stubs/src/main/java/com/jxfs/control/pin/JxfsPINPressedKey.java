/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.pin;

import java.io.Serializable;

/**
 * A key pressed during a read (IJxfsPINConst.JXFS_PIN_FK_*).
 */
public class JxfsPINPressedKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int keyCode;

    public JxfsPINPressedKey(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
