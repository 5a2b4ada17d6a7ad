/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.events;

/**
 * The status of a device has changed.
 */
public class JxfsStatusEvent extends JxfsEvent {

    private static final long serialVersionUID = 1L;

    private final int status;
    private final int result;
    private final int extendedResult;
    private final Object details;

    public JxfsStatusEvent(Object source, int status, int result, int extendedResult, Object details) {
        super(source);
        this.status = status;
        this.result = result;
        this.extendedResult = extendedResult;
        this.details = details;
    }

    public int getStatus() {
        return status;
    }

    public int getResult() {
        return result;
    }

    public int getExtendedResult() {
        return extendedResult;
    }

    public Object getDetails() {
        return details;
    }
}
