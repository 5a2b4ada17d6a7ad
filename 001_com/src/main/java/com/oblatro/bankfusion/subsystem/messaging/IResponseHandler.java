package com.oblatro.bankfusion.subsystem.messaging;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;

/**
 * 
 *
 * interface of an object that reacts to a new response
 * 
 */ 
public interface IResponseHandler {
	
	/**
	 * The header comes with the message so the handler can match a response to its request.
	 */
	public void handleResponse(IMessagingHeader header , Object message);

}
