/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control;

import com.jxfs.events.IJxfsIntermediateListener;
import com.jxfs.events.IJxfsOperationCompleteListener;
import com.jxfs.events.IJxfsStatusListener;
import com.jxfs.events.JxfsException;

/**
 * The control of a device. Operations return at once; their outcome comes as events on another thread: open and
 * close and the device operations end with an operation complete event, claim and release with a status event.
 */
public interface IJxfsBaseControl {

    /** @return the operation's identification */
    int open() throws JxfsException;

    /** @return the operation's identification */
    int close() throws JxfsException;

    boolean claim(int timeout) throws JxfsException;

    boolean release(int timeout) throws JxfsException;

    /** cancels the pending operation of that identification */
    void cancel(int identificationID) throws JxfsException;

    String getDeviceName();

    boolean addOperationCompleteListener(IJxfsOperationCompleteListener listener);

    boolean removeOperationCompleteListener(IJxfsOperationCompleteListener listener);

    boolean addStatusListener(IJxfsStatusListener listener);

    boolean removeStatusListener(IJxfsStatusListener listener);

    boolean addIntermediateListener(IJxfsIntermediateListener listener);

    boolean removeIntermediateListener(IJxfsIntermediateListener listener);
}
