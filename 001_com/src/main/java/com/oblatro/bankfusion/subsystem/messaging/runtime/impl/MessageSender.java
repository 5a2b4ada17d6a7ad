package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends a message over one kind of transport. The class to use for a transport profile is the sender class of its
 * implementor profile (transportImplementors.xml); {@link #newSender} creates and initialises it.
 */
public abstract class MessageSender {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private static final transient Log logger = LogFactory.getLog(MessageSender.class.getName());

	/**
	 * Prepares the sender for the given profile.
	 * 
	 * @param profile
	 *            the transport profile to send over
	 * @param messageHandler
	 *            the handler that receives the response, if any
	 * @param outMsgDescriptor
	 *            the description of the outgoing message, or null for a command request
	 * @param inMsgDescriptor
	 *            the description of the expected response, or null
	 */
	public abstract void initialise(ITransportProfile profile, AbstractResponseHandler messageHandler,
			MessageDescriptor outMsgDescriptor, MessageDescriptor inMsgDescriptor);

	/**
	 * Sends the outgoing data; a response goes to the message handler, or into the incoming data.
	 * 
	 * @param outgoingData
	 *            the command request or the tags to send
	 * @param incomingData
	 *            the map that receives the response tags, or null
	 */
	public abstract void send(Object outgoingData, Object incomingData);

	/**
	 * Creates the sender that the profile's implementor names and initialises it.
	 * 
	 * @return the initialised sender
	 */
	public static MessageSender newSender(ITransportProfile profile, AbstractResponseHandler messageHandler,
			MessageDescriptor outMsgDescriptor, MessageDescriptor inMsgDescriptor) {
		String className = profile.getMessageSenderImplementor();
		if (logger.isDebugEnabled()) {
			logger.debug("Creating message sender " + className + " for transport profile " + profile.getName());
		}
		MessageSender sender = (MessageSender) BankFusionClassLoader.getInstance(className);
		sender.initialise(profile, messageHandler, outMsgDescriptor, inMsgDescriptor);
		return sender;
	}
}
