/*
 * Checks whether the thread's current correlation ID was already processed, then records that ID
 * in the user session, for either a byte-stream or a JMS message set beforehand.
 * handleidempotencyCheck runs the check and then the record step for one channel. Both checks
 * depend on the IdempotencyEnabled property in conf/bankfusion.properties. It is compared trimmed
 * and case-insensitively, so " true " enables them and an absent key disables them.
 */
package com.oblatro.bankfusion.messaging.esb.utils;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IdempotencyHandler {

	
	private Message jmsMsg=null;
	private byte[] byteMsg=null;
	private BankFusionEnvironment env;
	/**
	 * Written by handleByteIdemPotency and reused by recordByteIdemPotency. Until that read
	 * happens it stays "false", so byte recording stays off.
	 */
	private String idempotencyEnabled = "false";
	
	private static final transient Log LOG = LogFactory
    .getLog(IdempotencyHandler.class.getName());
	
	public BankFusionEnvironment getEnv() {
		return env;
	}

	
	public void setEnv(BankFusionEnvironment env) {
		this.env = env;
	}
	
	

	public Message getJmsMsg() {
		return jmsMsg;
	}


	public void setJmsMsg(Message jmsMsg) {
		this.jmsMsg = jmsMsg;
	}


	public byte[] getByteMsg() {
		return byteMsg;
	}


	public void setByteMsg(byte[] byteMsg) {
		this.byteMsg = byteMsg;
	}
	
	public boolean handleidempotencyCheck()
	{
		boolean isProcessed=false;
		
    	// Bytes take precedence when both messages are set. With neither set, false is returned
    	// and nothing is recorded.
    	if(byteMsg!=null)
    	{
    		isProcessed= handleByteIdemPotency();
    		recordByteIdemPotency(BankFusionThreadLocal.getCorrelationID());
    	}
    	else if(jmsMsg!=null)
    	{
    		isProcessed= handleJMSIdemPotency();
    		recordJMSIdemPotency(BankFusionThreadLocal.getCorrelationID());
    	}
		return isProcessed;
		
	}
	
	
	/**
	 * This method will handle the Idempotency check for the JMS channel.
	 */
	private boolean handleJMSIdemPotency() {

		boolean requestProcessed = false;
		String correlationID = null;

		// This local shadows the field, so the JMS path leaves the field unchanged.
		String idempotencyEnabled = BankFusionPropertySupport.getProperty(
				"conf/bankfusion.properties", "IdempotencyEnabled", "FALSE");
		if (idempotencyEnabled.trim().equalsIgnoreCase("TRUE")) {
			final Exchange exchange = jmsMsg.getExchange();
			// The header value replaces the thread's correlation ID, so the record step that
			// follows uses the same ID.
			correlationID = (String) exchange.getIn().getHeader(
					"BF_CorrelationId");
			BankFusionThreadLocal.setCorrelationID(correlationID);
			requestProcessed = BankFusionThreadLocal.getUserSession()
					.isRequestAlreadyProcessed(correlationID);
		}
		return requestProcessed;

	}
	
	/**
	 * This method will handle the Idempotency check for the External (Byte/FSR)
	 * channel.
	 */
	private boolean handleByteIdemPotency() {
		String correlationID = null;
		boolean requestProcessed = false;
		final String sourceID = BankFusionThreadLocal.getSourceId();
		idempotencyEnabled = BankFusionPropertySupport.getProperty(
				"conf/bankfusion.properties", "IdempotencyEnabled", "FALSE");
		
		// A null source ID skips the check and yields false even when the property is enabled.
		if (idempotencyEnabled.trim().equalsIgnoreCase("TRUE")&& (sourceID!=null)) {
				correlationID=BankFusionThreadLocal.getCorrelationID();
				requestProcessed = BankFusionThreadLocal
						.getUserSession().isRequestAlreadyProcessed(correlationID);
		}
		return requestProcessed;
	}
	
	/**
	 * Records the unique correlation id after the request is processed
	 * successfully.
	 * 
	 */
	private void recordByteIdemPotency(String correlationID) {
		final String sourceID = BankFusionThreadLocal.getSourceId();
		if (idempotencyEnabled.trim().equalsIgnoreCase("TRUE")&& (sourceID!=null)) {
			
			if (LOG.isDebugEnabled()) {
				LOG.debug("Request for Request with Correlation ID : " + correlationID
						+ " is successful.");
			}
			BankFusionThreadLocal.getUserSession().recordProcessedRequest(correlationID);
		}

	}
	
	/**
	 * Records the unique correlation id after the request is processed
	 * successfully.
	 * 
	 * @param correlationID
	 */
	private void recordJMSIdemPotency(String correlationID) {
		// Unlike the byte path, this records without consulting the property or the source ID.
		BankFusionThreadLocal.getUserSession()
		.recordProcessedRequest(correlationID);
	}
}
