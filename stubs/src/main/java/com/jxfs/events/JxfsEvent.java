/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.events;

import java.util.EventObject;

/**
 * An event of a device; its source is the device's control.
 */
public class JxfsEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public JxfsEvent(Object source) {
        super(source);
    }
}
