/*
 * Runs a command request in-process, on the caller's thread, instead of sending it over a
 * transport. initialise loads the command executor class named by the local profile and keeps the
 * response handler. send executes the request through that executor and passes the result straight
 * to the handler. initialise must run before send, because send uses both fields it sets.
 */
package com.oblatro.bankfusion.subsystem.messaging.local.runtime.impl;

import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.command.IExecuteLocalCommand;
import com.oblatro.bankfusion.subsystem.messaging.local.runtime.config.LocalProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;
import com.fennomex.bankfusion.utils.Tracer;

public class LocalMessageSender extends MessageSender {

	    public static final String		cvsRevision		= "$Revision: 1.6 $";
	

	static {
		Tracer.register(cvsRevision);
	}
	
	/**
	 * Receives every result from send, including the empty reply given for data that is not a
	 * command request.
	 */
	private AbstractResponseHandler  messageHandler; 
	private IExecuteLocalCommand commandExecuter; 		
	
	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender#initialise(com.fennomex.bankfusion.messaging.config.ITransportProfile, com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler, com.fennomex.bankfusion.messaging.core.MessageDescriptor, com.fennomex.bankfusion.messaging.core.MessageDescriptor)
	 */
	@Override
	public void initialise(ITransportProfile profile,
			AbstractResponseHandler messageHandler,
			MessageDescriptor outMsgDescriptor, MessageDescriptor inMsgDescriptor) {
		
		LocalProfile localProfile = (LocalProfile) profile;
		this.messageHandler = messageHandler;
		// The profile must be a LocalProfile, or the cast above throws ClassCastException. The
		// loaded class must implement IExecuteLocalCommand.
		commandExecuter = (IExecuteLocalCommand) BankFusionClassLoader.getInstance(localProfile.getClassName());

	}

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender#send(java.lang.Object, java.lang.Object)
	 */
 	 
	@Override
	public void send(Object outgoingData, Object incomingData) {
		// execute the command and then use the same thread to handle the response 
		if (outgoingData instanceof ICommandRequest) {
			IMessagingHeader header = ((ICommandRequest)outgoingData).getHeader();
			// The command runs synchronously, so acceptResponse below is called only after it
			// returns, and on the same thread.
			Object returnValue = commandExecuter.executeCommand(((ICommandRequest)outgoingData));
			if (returnValue instanceof ICommandResponse) {
				// An ICommandResponse is unwrapped to its payload. Any other return value, null
				// included, is handed over as it is.
				returnValue = ((ICommandResponse) returnValue).getData();
			}
			messageHandler.acceptResponse(header, returnValue);
		} else {
			// Data that is not an ICommandRequest still produces a response: a new header built
			// with the current invocation mode, and an empty string.
			messageHandler.acceptResponse(new MessagingHeader(false, MessagingManager.getInvocationMode()), "");
		}
		

	}

}
