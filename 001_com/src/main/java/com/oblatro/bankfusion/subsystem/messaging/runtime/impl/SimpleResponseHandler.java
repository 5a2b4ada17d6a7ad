package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.IRequester;
import com.oblatro.bankfusion.subsystem.messaging.IResponseHandler;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simple response handler that supports conversion of all returned data to an Object.
 * 
 */
public class SimpleResponseHandler extends AbstractResponseHandler {

	/**
	 * CVS Revision
	 */
	public static final String CVS_REVISION = "$Revision: 1.1.2.1 $";
	static {
		Tracer.register(CVS_REVISION);
	}
	
	private final static transient Log logger = LogFactory.getLog(SimpleResponseHandler.class.getName());

	private IRequester requester = null;
	private IResponseHandler responseHandler = null;
	private Object data = null;
	/**
	 * Volatile so that the polling thread sees a flag set by the thread calling acceptResponse.
	 * Because data is written before this flag, it is visible once the flag reads true.
	 */
	private volatile boolean retrieved = false;
	
	public SimpleResponseHandler(IRequester requester, IResponseHandler responseHandler) {
		super();
		setRequester(requester);
		setResponseHandler(responseHandler);
	}
	
	/**
	 * Return request
	 * @return requester
	 */
	private IRequester getRequester() {
		return requester;
	}

	/**
	 * Set request information into an instance variable
	 * @param requester
	 */
	private void setRequester(IRequester requester) {
		this.requester = requester;
	}
	
	/**
	 * @return IResponseHandler
	 */
	private IResponseHandler getResponseHandler() {
		return responseHandler;
	}
	
	/**
	 * @return the data
	 */
	private Object getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	private void setData(Object data) {
		this.data = data;
	}
	
	/**
	 * @param responseHandler the responseHandler to set
	 */
	private void setResponseHandler(IResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
	
	

	/**
	 * @return the retrieved
	 */
	private boolean isRetrieved() {
		return retrieved;
	}
	/**
	 * @param retrieved the retrieved to set
	 */
	private void setRetrieved(boolean retrieved) {
		this.retrieved = retrieved;
	}
	/**
	 * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler#getTimeOutPeriod()
	 */
	@Override
	public int getTimeOutPeriod() {
		// The timeout is looked up per command ID of the requester and is compared against
		// milliseconds in retrieveResponse.
		return MessagingManager.getTimeOutPeriod(this.getRequester().getCommandId());
	}
	/**
	 * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler#populateMessageHeader(com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader)
	 */
	@Override
	public void populateMessageHeader(IMessagingHeader header) {
		getRequester().populateMessageHeader(header);
	}
	/**
	 * Stores the response data, marks it retrieved and passes it to the response handler.
	 */
	public void acceptResponse(IMessagingHeader header, Object data) {
		// data must be set before retrieved. Reversing the two lets the waiter return before the
		// data is stored.
		setData(data);
		setRetrieved(true);
		getResponseHandler().handleResponse(header, data);
	}
	/**
	 * Waits until a response is accepted or the time out period elapses and returns the response data.
	 */
	public Object retrieveResponse() {		
			long startTime = System.currentTimeMillis();
			long nowTime = startTime;
			int timeOutPeriod = this.getTimeOutPeriod();
			
			// Polls every 50 ms; for example, a 3000 ms timeout allows about 60 polls.
			while (!isRetrieved() && nowTime < startTime + timeOutPeriod) {
				
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// Restores the interrupt status, and waiting continues until a response
					// arrives or the timeout elapses.
					Thread.currentThread().interrupt();
				}
				nowTime = System.currentTimeMillis();
			}
			
			// On timeout, technical event 10300025 is raised, and whatever data holds is returned
			// (null unless a response was set).
			if (!isRetrieved()) { 
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10300025, null, logger); 
			}
			return getData();
	}
	
	 /**
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler#updateRuntimeMFId(com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader, java.lang.Object)
     */
    @Override
    public void updateRuntimeMFId(IMessagingHeader header, Object data){
        // Forwards to the handler without storing data or setting retrieved, so a caller waiting
        // in retrieveResponse is not released by this call.
        getResponseHandler().handleResponse(header, data);
    }
	

	/**
	 * Does nothing.
	 */
	public void run() {
		
	}
}
