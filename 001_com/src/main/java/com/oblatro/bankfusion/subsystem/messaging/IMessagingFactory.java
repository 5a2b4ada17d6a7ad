package com.oblatro.bankfusion.subsystem.messaging;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.fennomex.bankfusion.gateway.ISubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;

/**
 * 
 * Gets round MessageTransformers being stateful, factory will create the appropriate transformers 
 * and return them for short period use within messaging sub system 
 * 
 */
public interface IMessagingFactory extends ISubsystemFactory {
	public static final String cvsRevision = "$Revision: 1.2 $";
	

	/**
	 * MessagingFactory wraps the handler object and header in a new CommandResponse on every call.
	 * Neither argument is checked for null here.
	 */
	public ICommandResponse getCommandResponse(Object handlerObject, IMessagingHeader header);
	
	/**
	 * used to build the helper/response objects
	 * @return
	 */
	public ICommandRequest getCommandHelper(int commandId);
	
	/**
	 * returns a much simpler message transformer instance which is also less tightly coupled  
	 * @return
	 */
	public com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer getMessageTransformer();
	
	/**
	 * 
	 * helper method for creating an IInvocationMode object
	 * 
	 * @param modeID
	 * @return
	 */
	public com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode getInvocationMode(int modeID);
	
}
