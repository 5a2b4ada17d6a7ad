/*
 * Runs the microflow bound to the current thread for a Camel exchange, returns its reply on the
 * channel the message came from, then applies an idempotency check and the transaction commit.
 * executeMF first skips redelivered JMS messages and byte-stream messages not flagged for
 * execution, then calls MFExecuter with the environment's passed data. On failure the microflow
 * manager processes the error and the transaction is rolled back when the exchange property
 * Maintain_Transaction is true. The error is then rethrown, except for a parked microflow, which
 * goes on to reply handling. The finally block removes the runtime microflow id from the session.
 * After a run, handleResponseMessage sends the reply and handleItempotency either rejects a
 * duplicate or commits and records the correlation ID.
 */
package com.oblatro.bankfusion.messaging.esb.utils;

import com.oblatro.bankfusion.common.runtime.service.ServiceManager;
import com.oblatro.bankfusion.subsystem.audit.IAuditService;
import com.oblatro.bankfusion.subsystem.audit.IDefaultAuditEntry;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.DefaultAuditEntry;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuter;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.runtime.util.UtilHelper;
import com.fennomex.bankfusion.boundary.outward.BankFusionSocketSupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.IEvent;
import com.fennomex.bankfusion.exceptions.CollectedEventsDialogException;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSMetaDataBuilder;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowHelper;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowParker;

import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Message;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.camel.component.jms.JmsMessage;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * MFExecution class will execute the MicroFlow
 */
public class MFExecution {
	
	private static final transient Log LOG = LogFactory
    .getLog(MFExecution.class.getName());
	
	public static final  transient int INVALID_PORT = -1 ;
	private static final String EVENT_CODES             = "EVENT_CODES" ;
	
	/**
	 * Executes the microflow
	 * @param exchange - Camel Exchange
	 */
	public void executeMF(Exchange exchange ){

        final Boolean maintainTxn = (Boolean) exchange.getProperty("Maintain_Transaction");
		
		// A JMSRedelivered header whose string form is "true" ends the call before any microflow
		// runs; the reply body is nulled instead.
		if ( (exchange!=null && exchange.getIn().getHeader("JMSRedelivered")!=null) && (Boolean.valueOf(exchange.getIn().getHeader("JMSRedelivered").toString()))){
			setOutNullIfJMSonException(exchange);
			return;
		}
		final String msgType = (String) exchange.getProperty("Msg_Type");
		String targetMFID = (String) exchange.getIn().getHeader("microflowID");
		String seqNum = (String) exchange.getIn().getHeader("SequenceNum");
		String userId = (String) exchange.getIn().getHeader("USERNAME");
		/* Byte-stream messages are only executed when the exchange is flagged for microflow execution */
		Exchange localExchange = (Exchange)BankFusionThreadLocal.getExchange();
		// Without a thread-local exchange this gate is skipped and byte-stream messages proceed.
		// With one, a BS message runs only when MF_EXECUTION_FLAG equals "true" ignoring case.
		if (null != localExchange){ 
			final String mfExecutionFlag = (String) localExchange.getProperty("MF_EXECUTION_FLAG");
			if ("BS".equalsIgnoreCase(msgType) && !"true".equalsIgnoreCase(mfExecutionFlag)){
				return;
			}
		}	
		
		
	    byte[] resByte =null;
		Object mfResponse = null;
		final String mfID = BankFusionThreadLocal.getMFId();
		IMFManager mfManager=null;
		final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory(); 
        // Events left on the exchange under EVENT_CODES by an earlier
        // CollectedEventsDialogException are handed to the thread before execution.
        if(exchange.getProperty(EVENT_CODES) != null)
        {
        	BankFusionThreadLocal.setEventCodes(exchange.getProperty (EVENT_CODES)) ;
        }
		
	
		BankFusionEnvironment env = BankFusionThreadLocal.getBankFusionEnvironment();
			  
		if (LOG.isDebugEnabled()) {
			LOG.debug("Before MFExecution");
		}
		
		try {
			Map params = env.getPassedData();
			// A null map is replaced by a new one that is passed to the microflow but not stored
			// back in the environment.
			if (params == null) {
				params = new HashMap();
			}

			params.put("Is_From_Route", true);
			// The three routing values are added only when both microflowID and SequenceNum are
			// non-empty; USERNAME may still be null.
			if (targetMFID !=null && !"".equals(targetMFID) && seqNum != null && !"".equals(seqNum)){
				params.put("microflowID",targetMFID);
				params.put("SequenceNum",seqNum);
				params.put("USERNAME",userId);
			}
			mfResponse = MFExecuter.executeMF(mfID, env, params, false);

		}catch (MicroflowIsParkedException e) {
			// A parked microflow is not rethrown. The work so far is rolled back, a new
			// transaction is opened for the manager's exception handling, and execution continues
			// with a null response.
			final BankFusionException be = UtilHelper.createBankFusionException(e);
			factory.rollbackTransaction();
			factory.beginTransaction();
			mfManager=getMFManager(be);
			try{
				mfManager.processException(e, env);
			}
			catch (Exception exception){
				}
			(new MicroflowParker()).removeMicroflowFromUserSession();
		} catch (BankFusionException be) { 
			mfManager=getMFManager(be);
			// Errors from processException are discarded so that the original exception is the one
			// that surfaces to the caller.
			try{
				mfManager.processException(be, env);
			}
			catch (Exception bfe){
				}
			if (maintainTxn !=null && maintainTxn.equals(Boolean.TRUE)){
				factory.rollbackTransaction();
			}

			// The events of a CollectedEventsDialogException are kept on the exchange under
			// EVENT_CODES before the exception is rethrown.
			if (((Object) be) instanceof CollectedEventsDialogException ){
				CollectedEventsDialogException eventsExceptions= (CollectedEventsDialogException)(Object)be;
				ArrayList<IEvent> events = (ArrayList<IEvent>)eventsExceptions.getEvents();
				exchange.setProperty(EVENT_CODES, events);
			}
			
			throw be;
		} catch (Exception e) {
			final BankFusionException be = UtilHelper.createBankFusionException(e);
			mfManager=getMFManager(be);
			try{
				mfManager.processException(be, env);
			}
			catch (Exception exception){
				}
			if (maintainTxn !=null && maintainTxn.equals(Boolean.TRUE)){
				factory.rollbackTransaction();
			}
			
			throw be;
		}finally {
			// Only the exception paths set mfManager, so a successful run fetches one here to
			// obtain the runtime id to remove.
			if (mfManager == null) {
				MicroflowHelper helper = new MicroflowHelper();
				mfManager= helper.getMFManager();
			}
			// The thread's runtime microflow id is read at this point, after execution. It is set
			// back unchanged once the manager's id is removed from the session.
			resetEnvironment(env, BankFusionThreadLocal.getRuntimeMFId(), mfManager.getRunTimeMFID());
		}
		
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("After MFExecution");
		}
		
		// Only XML messages pass a JMS message on to the handler. For BS, the bytes returned by
		// handleResponseMessage select the byte path.
		Message jmsMsg = "XML".equalsIgnoreCase(msgType) ? extractJMSMessageFromExchange(exchange) : null;
		resByte = (byte[]) handleResponseMessage(exchange, mfResponse, msgType, jmsMsg);
		IdempotencyHandler handler = getIdempotencyHandler(resByte, env,
				jmsMsg);
		handleItempotency(maintainTxn, factory, handler);
				
	}

	/**
	 * @return the byte-stream reply, or null for an XML message
	 */
	private Object handleResponseMessage(Exchange exchange, Object mfResponse,
			final String msgType, Message jmsMsg) {
		String remoteHost = null;
		int remotePort = INVALID_PORT;byte[] resByte;
		Object byteObj=null;
		MessageUtility utility = new MessageUtility();
		BSMetaDataBuilder builder = new BSMetaDataBuilder();
		// An XML reply becomes the out body only when the endpoint has a ReplyTo. The method
		// returns null for XML, so resByte is null there. The cast assumes the exchange came from
		// a JMS endpoint.
		if("XML".equalsIgnoreCase(msgType)){
			 jmsMsg = extractJMSMessageFromExchange(exchange);
			JmsEndpoint jmsEndpoint= (JmsEndpoint)exchange.getFromEndpoint();
			String replyTo = jmsEndpoint.getConfiguration().getReplyTo();
			if(jmsMsg!=null && replyTo!=null){
			exchange.getOut().setBody(utility.processXMLRequestResponse(mfResponse));
			}
		}
		else if (null != mfResponse && "BS".equalsIgnoreCase(msgType)) {
			byteObj = utility.createOutgoingBSMessage(mfResponse, builder);
			remoteHost = BankFusionThreadLocal.getRemotehost();
			if(BankFusionThreadLocal.getRemotePort()!=null)
			{
				// The port is held as a string in the thread local. For example "9000" becomes
				// 9000, while a non-numeric value throws NumberFormatException.
				remotePort = Integer.valueOf(BankFusionThreadLocal.getRemotePort());
			}
			handleByteResponse(exchange, remoteHost, remotePort, byteObj, utility);
		}
		return byteObj;
	}
	
	private void handleByteResponse(Exchange exchange, String remoteHost, int remotePort, Object byteObj, MessageUtility utility)
	{
		if(byteObj!=null){
			byte[] resByte = (byte[])byteObj;
			
			// An InOut exchange gets the bytes as its out body. Otherwise a known host and port
			// get a new socket, which receives the bytes followed by CRLF and is then closed.
			// Failing both, the bytes go back through the Netty channel unless Is_From_BFTC is
			// true.
			if (exchange.getPattern().equals(ExchangePattern.InOut))
				exchange.getOut().setBody(resByte);
			else if (null != remoteHost && INVALID_PORT != remotePort ){
				Socket remoteSocket= BankFusionSocketSupport.createSocket(remoteHost, remotePort);
				utility.writeMessage(resByte,BankFusionSocketSupport.getOutputStream(remoteSocket));
				BankFusionSocketSupport.close(remoteSocket);
			}else if (!Boolean.TRUE.equals((Boolean) exchange.getProperty("Is_From_BFTC")) ) {
				utility.writeResponseToSource(resByte);
			}
		}
	}

	private void handleItempotency(final Boolean maintainTxn,
			final IPersistenceObjectsFactory factory,
			IdempotencyHandler handler) {
		// A true result means the correlation ID was already processed. The failure is logged and
		// audited, the transaction is rolled back when maintained, and the request is rejected
		// with error 10300230.
		if (handler.handleidempotencyCheck()) {
			final BankFusionException bexp = new BankFusionException(10300230, "Request with "+BankFusionThreadLocal.getCorrelationID()+" is already Already InProcess/Processed");
			LOG.error(bexp.getMessage());
			final IDefaultAuditEntry dEntry = DefaultAuditEntry.create(null);
			dEntry.setCategoryName("MicroFlow");
			dEntry.setOperation("FAILED");
			dEntry.setSecondaryData(bexp.getMessage());
			((IAuditService)ServiceManager.getService("AuditService")).audit(dEntry);
			
			if (Boolean.TRUE.equals(maintainTxn))
				factory.rollbackTransaction();
			
			throw bexp;

		}
		// A failed commit is rolled back and rethrown as a BankFusionException. The correlation ID
		// is therefore recorded below only after a successful commit, or when no transaction is
		// maintained.
		if(Boolean.TRUE.equals(maintainTxn)){
			
			try{
			factory.commitTransaction();
			}
			catch(Exception e){
				factory.rollbackTransaction();
				LOG.error("Roll back the Global transaction ");
				throw UtilHelper.createBankFusionException(e);
			}
		}
		BankFusionThreadLocal.getUserSession().recordProcessedRequest(BankFusionThreadLocal.getCorrelationID());
	}

	private IdempotencyHandler getIdempotencyHandler(byte[] resByte,
			BankFusionEnvironment env, Message jmsMsg) {
		IdempotencyHandler handler = new IdempotencyHandler();
        handler.setEnv(env);
                     
        // The JMS message wins over bytes. When neither is set, for example a BS run whose
        // response produced no bytes, the handler's check returns false.
        if(jmsMsg!=null)
        {
        	handler.setJmsMsg(jmsMsg);
        }
        
        else if(resByte!=null)
        {
        	handler.setByteMsg(resByte);
        }
		return handler;
	}

	private IMFManager getMFManager(BankFusionException be) {
		IMFManager mfManager;
		final MicroflowHelper helper = new MicroflowHelper();
		mfManager= helper.getMFManager();
		LOG.error("Exception = " + be.getMessage());
		return mfManager;
	}

	private Message extractJMSMessageFromExchange(Exchange exchange) {
		// The cast fails for non-JMS exchanges; executeMF calls this only for XML messages or when
		// a JMSRedelivered header is present.
		JmsMessage jmsIn = (JmsMessage)exchange.getIn();
		Message jmsMsg= jmsIn;
		return jmsMsg;
	}
	
	/**
	 * This method will discard the runtime microflows id from the User session
	 * @param originalRuntimeMfId
	 */
	private void resetEnvironment( BankFusionEnvironment env, final String originalRuntimeMfId, String runtimeMFId) {
		BankFusionThreadLocal.getUserSession().removeRuntimeMFId(runtimeMFId, env);
		BankFusionThreadLocal.setRuntimeMFId(originalRuntimeMfId);
	}
	
	/**
	 * For a redelivered JMS message, sets the out body to null when a
	 * ReplyTo destination is configured on the endpoint.
	 * @param exchange
	 */
	private void setOutNullIfJMSonException(Exchange exchange){
	    final Message msg = extractJMSMessageFromExchange(exchange);
        final JmsEndpoint jmsEndpoint = (JmsEndpoint)exchange.getFromEndpoint();
        final String replyTo = jmsEndpoint.getConfiguration().getReplyTo();
        if(msg!=null && replyTo!=null){
            exchange.getOut().setBody(null);
        }

	}
}
