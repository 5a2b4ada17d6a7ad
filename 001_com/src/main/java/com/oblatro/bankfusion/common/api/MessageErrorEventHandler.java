/*
 * Builds each handler message from a numbered event message, formatted with its one argument in
 * the current user's locale taken from the thread-local.
 */
package com.oblatro.bankfusion.common.api;

import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.utils.BankFusionMessages;

public class MessageErrorEventHandler implements IApplicationMessageEventHandler{

	public String getMessageServerDownMessage(String hostName) {
		return getMessage(10300255, hostName);
	}
	

	public String getEndPointNotFoundMessage(String endPoint) {
		return getMessage(10600018, endPoint);
	}

	public String getUnknownHostMessage(String hostName) {
		return getMessage(10300256, hostName);
	}


	/**
	 * All four public methods delegate here. The name is wrapped in a one-element array as the
	 * message's only argument.
	 */
	private String getMessage(int eventNumber, String param) {
		String eMessage = BankFusionMessages.getInstance().getFormattedEventMessage (eventNumber, 
    			new Object[]{param}, BankFusionThreadLocal.getUserLocale(), true);
    	return eMessage;
	}

	public String getQueueManagerNotFoundMessage(String queueManager) {
		return getMessage(10300257, queueManager);
	}
}
