/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control.pin;

import java.io.Serializable;

/**
 * The data of a finished read: the digits entered.
 */
public class JxfsPINReadData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String readData;

    public JxfsPINReadData(String readData) {
        this.readData = readData;
    }

    public String getReadData() {
        return readData;
    }
}
