/*
 * Writes one messaging audit record per call. It strips line breaks and "|" from the message and
 * tags the entry with the event type and channel. On first use in a thread it adds a message GUID
 * and worker thread ID and stores them in BankFusionThreadLocal. It then adds correlation ID and
 * message details from the audit factory and hands the entry to the messaging audit delegate.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.common.GUIDGen;
import com.oblatro.bankfusion.subsystem.audit.IAuditFactory;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.AuditDetail;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.messaging.core.MessagingManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingAuditHelper {

    private static final String patternStr = "\\|";
    private static final Pattern pattern = Pattern.compile(patternStr);
    /**
     * Used as a regular expression, so it matches a carriage return followed by a line feed.
     */
    private static final String CARRIAGE_RETURN="\\r\\n";

    /**
     * Once this thread holds a GUID or worker ID, later calls do not add those details again.
     */
    public static void audit(Object env, Object message, Object corrId,
                               String eventType) throws BankFusionException {
        message = replacePipe(message);
        MessagingAuditEntry auditEntry;
        auditEntry = MessagingAuditEntry.createAuditEntry(env);
        auditEntry.setEventType(eventType);
        
        IAuditFactory factory = (IAuditFactory) SubsystemFactory.getInstance().getSubsystemFactory(107);

        // A GUID is only generated when a correlation ID is present and the thread has none yet.
        if (corrId!=null && BankFusionThreadLocal.getMessageGUID()==null){
        	final String guid=GUIDGen.getNewGUID();
        	auditEntry.addDetail(new AuditDetail("MessageGUID", guid));
        	BankFusionThreadLocal.setMessageGUID(guid);
        }
        
        if(BankFusionThreadLocal.getChannel() != null){
        	auditEntry.setClientId(BankFusionThreadLocal.getChannel());
        	
        }
        if (BankFusionThreadLocal.getTcpWorkerThreadID()==null){
        	final Thread t = Thread.currentThread();
        	auditEntry.addDetail(new AuditDetail("TCPWorkerThreadID", t.getName()));
        	BankFusionThreadLocal.setTcpWorkerThreadID(t.getName().toString());
        }
        auditEntry.addDetail(factory.getAuditDetail(MessagingAuditEntry.CORRELATION_ID_NAME, corrId));
        auditEntry.addDetail(factory.getAuditDetail(MessagingAuditEntry.MESSAGE_NAME, message));
        MessagingManager.getAuditDelegate().audit(auditEntry);

    }
    
   	/**
   	 * Non-byte-array messages become Strings with CRLF pairs removed, then every "|" is dropped,
   	 * e.g. "a|b\r\nc" becomes "abc". Null is returned as is, and byte arrays skip the CRLF step.
   	 */
   	private static Object replacePipe(Object message){
   			if (message!=null){
   				final String formattedMsg;
   				if (!(message instanceof byte [])){
   					formattedMsg=message.toString();
   					message=formattedMsg.replaceAll(CARRIAGE_RETURN, "");
   				}
   				if ((message.toString()).contains("|")){
   					final Matcher matcher = pattern.matcher(message.toString());
					return matcher.replaceAll("");
   				}
   			}
   			return message;
   		}
}
