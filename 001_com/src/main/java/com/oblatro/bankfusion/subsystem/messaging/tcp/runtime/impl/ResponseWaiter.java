package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl;

import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>ResponseWaiter</code> polls until a response is set via setResponse(Object) or the timeout period is exceeded; on a timeout the
 * registered listeners are notified and a technical error event is raised.
 */
public class ResponseWaiter {
    public static final String cvsRevision = "$Revision: 1.4 $";

    private static final transient Log logger = LogFactory.getLog(ResponseWaiter.class.getName());
    /**
     * Listeners are notified in the order they were added, and only on timeout.
     */
    private List listeners = new ArrayList();
    private Object response;
    private long timeoutPeriod;

    private boolean isResponseReady;

    private boolean timedOut;

    static {
        Tracer.register(cvsRevision);
    }

    /**
     * Constructor for ResponseWaiter.
     *
     * @param timeoutPeriod long
     */
    public ResponseWaiter(long timeoutPeriod) {
        super();
        this.timeoutPeriod = timeoutPeriod;
    }

    /**
     * Method for <code>setResponse</code> which will return void.
     *
     * @param data Object
     */
    public void setResponse(Object data) {
        // If the response arrives before getResponseSynch is called, the wait returns without
        // sleeping.
        this.response = data;
        isResponseReady = true;
    }

    /**
     * Method for <code>getResponseSynch</code> which will return Object.
     *
     * @return Object
     */
    public Object getResponseSynch() {
        long startTime = System.currentTimeMillis();
            // Polls every 50 ms. The timeout is checked after each sleep, so with a 5000 ms period
            // the wait can run to roughly 5050 ms.
            while (!isResponseReady && !isTimedOut()) {
                try {
                    Thread.sleep(50);
                    Thread.yield();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and keeps looping. Later sleeps then return at
                    // once, so the loop runs until a response or the timeout.
                    Thread.currentThread().interrupt();
                }
                checkTimeout(startTime);
            }

            // Raises event 10300025 and still returns whatever response holds, or null if none was
            // set.
            if (this.isTimedOut()) {
                TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10300025, new Object[]
                    { "Time out" }, logger);
            }
        return response;
    }

    /**
     * Method for <code>checkTimeout</code> which will return void.
     *
     * @param startTime long
     */
    private void checkTimeout(long startTime) {
        // Strictly greater than, so even a timeout of 0 waits through one sleep.
        if (System.currentTimeMillis() > (startTime + this.timeoutPeriod)) {
            // timedOut is never reset. A later getResponseSynch on the same waiter returns at once
            // and raises the event again.
            this.timedOut = true;
            fireTimedOut();
        }
    }

    /**
     * Method for <code>isTimedOut</code> which will return boolean.
     *
     * @return boolean
     */
    private boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Method for <code>fireTimedOut</code> which will return void.
     */
    private void fireTimedOut() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ITimeoutListener element = (ITimeoutListener) iterator.next();
            element.onTimeout();
        }

    }

    /**
     * Method for <code>addTimeoutListener</code> which will return void.
     *
     * @param listener ITimeoutListener
     */
    public void addTimeoutListener(ITimeoutListener listener) {
        listeners.add(listener);
    }

    /**
     * Method for <code>removeTimeoutListener</code> which will return void.
     *
     * @param listener ITimeoutListener
     */
    public void removeTimeoutListener(ITimeoutListener listener) {
        listeners.remove(listener);
    }

    /**
     * Method for <code>toString</code> which will return String. (non-Javadoc)
     *
     * @return String
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ResponseWaiter:");
        buffer.append(timeoutPeriod);
        buffer.append(":");
        buffer.append(isTimedOut());
        buffer.append(":");
        buffer.append(listeners.size());
        return buffer.toString();
    }

    /**
     * Interface for <code>ITimeoutListener</code>.
     *
     */
    static public interface ITimeoutListener {
        /**
         * Method for <code>onTimeout</code> which will return void.
         */
        public void onTimeout();
    }
}
