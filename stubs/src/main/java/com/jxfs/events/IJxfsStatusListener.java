/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.events;

public interface IJxfsStatusListener {

    void statusOccurred(JxfsStatusEvent event);
}
