/*
 * Builds messaging headers and runs numbered commands through the messaging subsystem. A caller
 * first gets a header from createMessageHeader, tagged with the source ID "UXP" and the caller's
 * user token. It then passes that header to executeCommand, which fills a command helper with the
 * data and header and returns the result of ExecutionController.
 */
package com.oblatro.bankfusion.controller;

import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.InvocationMode;
import com.fennomex.bankfusion.messaging.transformations.MessagingHeader;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandUtils {
	
	private static final transient Log LOG = LogFactory.getLog(CommandUtils.class.getName());

	public static IMessagingHeader createMessageHeader(String userToken) {
		IMessagingHeader msgHeader = new MessagingHeader(true, new InvocationMode(5));
		msgHeader.setSourceID("UXP");
		msgHeader.setUserLocator(userToken);
		return msgHeader;
	}

	public static Object executeCommand(int command, HashMap data, IMessagingHeader msgHeader) {

		// 106 selects the messaging subsystem factory
		IMessagingFactory factory = (IMessagingFactory) SubsystemFactory.getInstance().getSubsystemFactory(106);
		// The helper must receive both data and header before it reaches ExecutionController.
		ICommandRequest commandHelper = factory.getCommandHelper(command);
		commandHelper.setData(data);
		commandHelper.setHeader(msgHeader);
		
		// The guard skips building the log strings when debug logging is off.
		if(LOG.isDebugEnabled()){
			LOG.debug("CommandHelper Header : " + msgHeader.toString());
			LOG.debug("CommandHelper Data   : " + data.toString());
		}

		return ExecutionController.executeCommand(commandHelper);
	}

}
