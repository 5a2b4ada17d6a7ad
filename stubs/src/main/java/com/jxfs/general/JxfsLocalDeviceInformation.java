/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.general;

import com.jxfs.events.JxfsException;

import java.io.Serializable;
import java.util.Map;

/**
 * A device of this machine, with its configured properties.
 */
public class JxfsLocalDeviceInformation extends JxfsDeviceInformation {

    private static final long serialVersionUID = 1L;

    private final Map<String, Serializable> properties;

    public JxfsLocalDeviceInformation(String deviceName, String controlName, Map<String, Serializable> properties) {
        super(deviceName, controlName);
        this.properties = properties;
    }

    /**
     * @throws JxfsException if the device has no such property
     */
    public Serializable getValueForKey(String key) throws JxfsException {
        if (!properties.containsKey(key)) {
            throw new JxfsException(IJxfsConst.JXFS_E_PARAMETER_INVALID, "No property " + key + " for " + getDeviceName());
        }
        return properties.get(key);
    }
}
