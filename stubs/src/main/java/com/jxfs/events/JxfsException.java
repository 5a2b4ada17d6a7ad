/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.events;

/**
 * A failed J/XFS call, with its error code.
 */
public class JxfsException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public JxfsException(int errorCode) {
        this(errorCode, "J/XFS error " + errorCode);
    }

    public JxfsException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
