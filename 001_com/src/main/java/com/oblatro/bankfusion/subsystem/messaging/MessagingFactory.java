/*
 * Builds messaging objects on request. Each method creates and returns a new instance from its
 * arguments, and the final class keeps no state between calls.
 */
package com.oblatro.bankfusion.subsystem.messaging;

import com.oblatro.bankfusion.common.command.CommandResponse;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.core.InvocationMode;
import com.fennomex.bankfusion.messaging.transformations.MessageTransformer;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The Factory representation for creating Messaging related objects within the messaging subsystem.
 *
 */
public final class MessagingFactory implements IMessagingFactory {
	public static final String cvsRevision = "$Revision: 1.2 $";

	static {
		// Runs once, when the class loads, to register the revision string with Tracer.
		Tracer.register(cvsRevision);
	}


	/**
	 * Wraps the handler object and header in a new CommandResponse.
	 */
	public ICommandResponse getCommandResponse(Object handlerObject, IMessagingHeader header) {
		return new CommandResponse(handlerObject, header);
	}
	
	/**
	 * Every call returns a new CommandHelper for the given command id.
	 */
	public ICommandRequest getCommandHelper(int commandID) {
		return new CommandHelper(commandID);
	}



	/**
	 * Wraps the mode id in a new InvocationMode on every call.
	 */
	public com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode getInvocationMode(int modeID) {
		return new InvocationMode(modeID);
	}
    
    /**
     * Returns a fresh transformer each time, so callers do not share one transformer's state.
     */
    public com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer getMessageTransformer() {
        return new MessageTransformer();
    }
}
