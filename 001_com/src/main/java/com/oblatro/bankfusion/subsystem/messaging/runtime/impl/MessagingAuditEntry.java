/*
 * Audit entry fixed to the "Messaging" category. It is built only through createAuditEntry, which
 * sets its identifying fields to empty strings so callers fill in only what they know.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.audit.entries.AuditEntry;

public class MessagingAuditEntry extends AuditEntry {
	
	public static final String MESSAGING_CAT_NAME = "Messaging";       
	public static final String EVENT_TYPE_IN = "IN";
	public static final String EVENT_TYPE_OUT = "OUT";
	public static final String CORRELATION_ID_NAME = "CorrelationID";
	public static final String MESSAGE_NAME = "Message";
	
	/**
	 * env is accepted but not used; the category is the only thing set here.
	 */
	private MessagingAuditEntry(Object env) {
		setCategoryName(MESSAGING_CAT_NAME);
		
	}
	
	public static MessagingAuditEntry createAuditEntry(Object env) {
		final MessagingAuditEntry auditEntry =  new MessagingAuditEntry(env);
        auditEntry.setRuntimeMfId("");
        auditEntry.setMfId("");
        auditEntry.setUserId("");
        auditEntry.setClientId("");
        auditEntry.setUserLocation("");
        auditEntry.setTransactionId("");
		return auditEntry;
	}
}
