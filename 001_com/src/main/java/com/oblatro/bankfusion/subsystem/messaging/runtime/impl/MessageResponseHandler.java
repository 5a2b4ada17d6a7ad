package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The response handler of a synchronous send: the sender hands the response to {@link #acceptResponse} and the
 * caller waits for it in {@link #retrieveResponse}, for at most the time-out period. A send that gets no response
 * (a notification) leaves the caller with null once the time-out period has passed.
 */
public class MessageResponseHandler extends AbstractResponseHandler {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private static final transient Log logger = LogFactory.getLog(MessageResponseHandler.class.getName());

	private final Object lock = new Object();

	private boolean received = false;

	private Object response;

	/**
	 * @param threadName
	 *            the name of the handler
	 * @param timeOutPeriod
	 *            how long {@link #retrieveResponse} waits, in milliseconds
	 */
	public MessageResponseHandler(String threadName, int timeOutPeriod) {
		super(threadName, timeOutPeriod);
	}

	/**
	 * Gives a header that has no user locator the one of this client's session.
	 */
	public void populateMessageHeader(IMessagingHeader header) {
		header.setUserLocator(MessagingManager.getUserLocator());
	}

	/**
	 * Stores the response and wakes the caller waiting in {@link #retrieveResponse}.
	 */
	public void acceptResponse(IMessagingHeader header, Object body) {
		synchronized (lock) {
			this.response = body;
			this.received = true;
			lock.notifyAll();
		}
	}

	/**
	 * Waits until a response has been accepted or the time-out period has passed.
	 * 
	 * @return the response, or null if none came in time
	 */
	public Object retrieveResponse() {
		long deadline = System.currentTimeMillis() + getTimeOutPeriod();
		synchronized (lock) {
			long remaining = deadline - System.currentTimeMillis();
			while (!received && remaining > 0) {
				try {
					lock.wait(remaining);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
				remaining = deadline - System.currentTimeMillis();
			}
			if (!received && logger.isWarnEnabled()) {
				logger.warn("No response for " + getThreadName() + " within " + getTimeOutPeriod() + " ms");
			}
			return response;
		}
	}

	/**
	 * Does nothing: the response comes through {@link #acceptResponse}.
	 */
	public void run() {
	}
}
