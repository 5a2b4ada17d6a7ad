package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * A response handler that accepts a response and lets it be retrieved,
 * identified by a unique message selector and bounded by a time-out period.
 */
public abstract class AbstractResponseHandler implements Runnable {
	
    public static final String cvsRevision = "$Revision: 1.9 $";   
    
    static {
        Tracer.register(cvsRevision); // register with the tracer
    }
    
	/**
	 * Used unless the two-argument constructor supplies another period.
	 */
	protected int timeOutPeriod = 10000; // default
	/**
	 * Each handler instance gets a fresh GUID when it is constructed, so no two handlers share a
	 * selector.
	 */
	protected String uniqueMessageSelector = GUIDGen.getNewGUID();
	
	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private String threadName = null;
	
	/**
	 * Returns Thread name. It can be used by any runnable class
	 */
	public String getThreadName() {
		return threadName;
	}
   
	// default constructor
	protected AbstractResponseHandler(){
		super();		
	}
	
	protected AbstractResponseHandler(String threadName){
		this.threadName = threadName;
	}
	
	/**
	 * Sets both the thread name and a timeout that replaces the 10000 default.
	 */
	protected AbstractResponseHandler(String threadName,int timeOutPeriod){
		this.threadName = threadName;
		this.timeOutPeriod = timeOutPeriod;
	}
		
	/**
	 * This allows the handler to inspect the message header
	 * and populate it with suitable data if required.
	 * @param header
	 */
	public abstract void populateMessageHeader(IMessagingHeader header);
	
	/**
	 * Each implementing handler will have its own means of accepting
	 * the response.
	 * @param header
	 * @param body
	 */
	public abstract void acceptResponse(IMessagingHeader header,Object body);
	

	/**
	 * Each implementing handler will have its own means of retrieving
	 * the response.
	 * @return the response
	 */
	public abstract Object retrieveResponse();
	
	public int getTimeOutPeriod(){
		return timeOutPeriod;	
	}
	
	public String getUniqueMessageSelector(){
		return uniqueMessageSelector;	
	}


	/**
	 * Hook for replacing the microflow id by the run-time id.
	 * 
	 * @param header
	 * @param body
	 */
	public void updateRuntimeMFId(IMessagingHeader header,Object body){
		// by default do nothing
	}

}
