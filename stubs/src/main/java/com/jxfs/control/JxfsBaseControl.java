/*
 * Stand-in for the J/XFS API (com.jxfs), which no registry serves: only the members the device service calls,
 * with simulated devices. See README, "Stand-ins".
 */
package com.jxfs.control;

import com.jxfs.events.IJxfsIntermediateListener;
import com.jxfs.events.IJxfsOperationCompleteListener;
import com.jxfs.events.IJxfsStatusListener;
import com.jxfs.events.JxfsException;
import com.jxfs.events.JxfsIntermediateEvent;
import com.jxfs.events.JxfsOperationCompleteEvent;
import com.jxfs.events.JxfsStatusEvent;
import com.jxfs.general.IJxfsConst;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simulated device: its state (open, claimed), its listeners, and one thread on which its operations run and
 * its events are fired, in order.
 */
public abstract class JxfsBaseControl implements IJxfsBaseControl {

    private static final AtomicInteger IDENTIFICATIONS = new AtomicInteger();

    private final String deviceName;

    private final ExecutorService deviceThread;

    private final List<IJxfsOperationCompleteListener> completeListeners = new CopyOnWriteArrayList<>();
    private final List<IJxfsStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IJxfsIntermediateListener> intermediateListeners = new CopyOnWriteArrayList<>();

    private volatile boolean open;
    private volatile boolean claimed;

    /** the pending operation that cancel() stops, 0 if none */
    private volatile int pending;

    protected JxfsBaseControl(String deviceName) {
        this.deviceName = deviceName;
        this.deviceThread = Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "J/XFS " + deviceName);
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public synchronized int open() throws JxfsException {
        if (open) {
            throw new JxfsException(IJxfsConst.JXFS_E_ALREADY_OPEN, deviceName + " is already open");
        }
        open = true;
        return complete(IJxfsConst.JXFS_O_OPEN, null);
    }

    @Override
    public synchronized int close() throws JxfsException {
        if (!open) {
            throw new JxfsException(IJxfsConst.JXFS_E_NOT_OPEN, deviceName + " is not open");
        }
        open = false;
        claimed = false;
        return complete(IJxfsConst.JXFS_O_CLOSE, null);
    }

    @Override
    public synchronized boolean claim(int timeout) throws JxfsException {
        if (!open) {
            throw new JxfsException(IJxfsConst.JXFS_E_NOT_OPEN, deviceName + " is not open");
        }
        // The timeout is ignored and the claim always succeeds at once; in J/XFS a claim held
        // elsewhere makes this call wait up to the timeout.
        claimed = true;
        fireStatus(IJxfsConst.JXFS_S_CLAIMED);
        return true;
    }

    @Override
    public synchronized boolean release(int timeout) throws JxfsException {
        if (!claimed) {
            throw new JxfsException(IJxfsConst.JXFS_E_NOT_CLAIMED, deviceName + " is not claimed");
        }
        claimed = false;
        fireStatus(IJxfsConst.JXFS_S_RELEASED);
        return true;
    }

    @Override
    public void cancel(int identificationID) throws JxfsException {
        // A cancelled operation fires no operation complete event here, while in J/XFS it still
        // completes, with the result JXFS_RC_CANCELLED.
        if (pending == identificationID) {
            pending = 0;
        }
    }

    /**
     * @throws JxfsException unless the device is claimed
     */
    protected void checkClaimed() throws JxfsException {
        if (!claimed) {
            throw new JxfsException(IJxfsConst.JXFS_E_NOT_CLAIMED, deviceName + " is not claimed");
        }
    }

    /**
     * @return whether the operation is still pending, not cancelled
     */
    protected boolean isPending(int identificationID) {
        return pending == identificationID;
    }

    /**
     * Runs the work of an operation on the device's thread, then fires its operation complete event with the
     * data the work gave (no event if it was cancelled meanwhile).
     *
     * @return the operation's identification
     */
    protected int perform(int operationID, Operation work) {
        final int identification = IDENTIFICATIONS.incrementAndGet();
        pending = identification;
        // the listeners of the moment the operation starts are told of its end
        final List<IJxfsOperationCompleteListener> targets = new ArrayList<>(completeListeners);
        deviceThread.execute(() -> {
            final Object data = work.run(identification);
            if (isPending(identification)) {
                pending = 0;
                final JxfsOperationCompleteEvent event = new JxfsOperationCompleteEvent(this, operationID,
                        identification, IJxfsConst.JXFS_RC_SUCCESSFUL, data);
                targets.forEach(listener -> listener.operationCompleteOccurred(event));
            }
        });
        return identification;
    }

    private int complete(int operationID, Object data) {
        return perform(operationID, identification -> data);
    }

    private void fireStatus(int status) {
        final JxfsStatusEvent event = new JxfsStatusEvent(this, status, IJxfsConst.JXFS_RC_SUCCESSFUL, 0, null);
        final List<IJxfsStatusListener> targets = new ArrayList<>(statusListeners);
        deviceThread.execute(() -> targets.forEach(listener -> listener.statusOccurred(event)));
    }

    /**
     * Fires an intermediate event now, on the calling (device) thread.
     */
    protected void fireIntermediate(Object data) {
        final JxfsIntermediateEvent event = new JxfsIntermediateEvent(this, data);
        intermediateListeners.forEach(listener -> listener.intermediateOccurred(event));
    }

    /**
     * Stops the device's thread.
     */
    public void shutdown() {
        pending = 0;
        deviceThread.shutdownNow();
    }

    @Override
    public boolean addOperationCompleteListener(IJxfsOperationCompleteListener listener) {
        return completeListeners.add(listener);
    }

    @Override
    public boolean removeOperationCompleteListener(IJxfsOperationCompleteListener listener) {
        return completeListeners.remove(listener);
    }

    @Override
    public boolean addStatusListener(IJxfsStatusListener listener) {
        return statusListeners.add(listener);
    }

    @Override
    public boolean removeStatusListener(IJxfsStatusListener listener) {
        return statusListeners.remove(listener);
    }

    @Override
    public boolean addIntermediateListener(IJxfsIntermediateListener listener) {
        return intermediateListeners.add(listener);
    }

    @Override
    public boolean removeIntermediateListener(IJxfsIntermediateListener listener) {
        return intermediateListeners.remove(listener);
    }

    /**
     * The work of an operation, run on the device's thread.
     */
    protected interface Operation {

        /**
         * @return the operation's data
         */
        Object run(int identificationID);
    }
}
