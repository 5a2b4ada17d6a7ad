/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.events;

/**
 * Progress of a running operation, such as a key pressed during a read.
 */
public class JxfsIntermediateEvent extends JxfsEvent {

    private static final long serialVersionUID = 1L;

    private final Object data;

    public JxfsIntermediateEvent(Object source, Object data) {
        super(source);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
