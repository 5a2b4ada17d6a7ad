package com.oblatro.bankfusion.subsystem.messaging;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;

/**
 * 
 * To be implemented by thins that want to use IMessagingManager, such as ICommands
 *  
 */
public interface IRequester {

	/**
	 * for requester to populate their header with information required for correlation
	 */
	public void populateMessageHeader(IMessagingHeader messageHeader);
	
	/**
	 * command id integer value for use in internal command processing
	 * @return
	 */
	public int getCommandId();
	
}
