/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.events;

/**
 * An operation of a device has ended, with its result and the data it produced.
 */
public class JxfsOperationCompleteEvent extends JxfsEvent {

    private static final long serialVersionUID = 1L;

    private final int operationID;
    private final int identificationID;
    private final int result;
    private final Object data;

    public JxfsOperationCompleteEvent(Object source, int operationID, int identificationID, int result, Object data) {
        super(source);
        this.operationID = operationID;
        this.identificationID = identificationID;
        this.result = result;
        this.data = data;
    }

    public int getOperationID() {
        return operationID;
    }

    public int getIdentificationID() {
        return identificationID;
    }

    public int getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }
}
