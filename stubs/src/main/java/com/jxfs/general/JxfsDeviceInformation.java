/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.general;

import java.io.Serializable;

/**
 * A device known to the device manager: its logical name and the class of its control.
 */
public class JxfsDeviceInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String deviceName;

    private final String controlName;

    public JxfsDeviceInformation(String deviceName, String controlName) {
        this.deviceName = deviceName;
        this.controlName = controlName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getControlName() {
        return controlName;
    }
}
