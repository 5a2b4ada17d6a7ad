/*
 * Runtime exception that wraps a cause and builds its message from that cause. A collected-events
 * dialog exception yields its errors, warnings and infos as prefixed lists. A single BankFusion
 * exception yields that exception's own message. Any other cause falls back to the standard
 * Throwable message.
 */
package com.fennomex.bankfusion.commander.exceptions;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.IEvent;
import com.fennomex.bankfusion.exceptions.CollectedEventsDialogException;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Collection;
import java.util.Iterator;

public class BankFusionCommanderException extends RuntimeException {

	public static final String CVS_REVISION = "$Revision: 1.1.2.1 $";
	
	static {
		Tracer.register(CVS_REVISION);
	}

	public BankFusionCommanderException(Exception e) {
		super(e);
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		if (getCause() instanceof CollectedEventsDialogException) {
			return getCollectedMessages();
		} else if (getCause() instanceof BankFusionException) {
			return getSingleMessage();
		} else {
			return super.getMessage();
		}
	}

	public BankFusionException getBankFusionException() {
		// A null cause returns null, while any other cause that is not a BankFusionException makes
		// the cast throw ClassCastException.
		return (BankFusionException) getCause();
	}

	private String getSingleMessage() {
		BankFusionException bfe = (BankFusionException) getCause();
		return bfe.getMessage();
	}

	private String getCollectedMessages() {
		CollectedEventsDialogException c = (CollectedEventsDialogException) getCause();
		StringBuffer sb = new StringBuffer();
		
		// Sections always appear in the fixed order errors, warnings, infos, and an empty section
		// adds nothing.
		sb.append(getMessages("E", c.getErrors()));
		sb.append(getMessages("W", c.getWarnings()));
		sb.append(getMessages("I", c.getInfos()));
		
		return sb.toString();
	}

	private StringBuffer getMessages(String prefix, Collection<IEvent> collection) {
		StringBuffer sb = new StringBuffer();

		if (collection.isEmpty()) {
			return sb;
		}

		Iterator<IEvent> i = collection.iterator();
		IEvent event = null;
		sb.append(prefix);
		sb.append(": ");
		while (i.hasNext()) {
			event = i.next();
			sb.append(event.getMessage());
			sb.append("; ");
		}
		
		return sb;
	}
	
}
