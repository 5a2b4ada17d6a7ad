package com.fennomex.bankfusion.messaging.core;

import com.oblatro.bankfusion.subsystem.audit.IAuditDelegate;
import com.oblatro.bankfusion.subsystem.messaging.common.config.Destinations;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;

import java.util.Map;

/**
 * The Messaging Manager
 * 
 */
public final class MessagingManager implements IMessagingManager {

	/**
	 * Saved instance
	 */
	private static IMessagingManager mm = null;
	/**
	 * Static, and assigned by the constructor. Every instance method delegates to it, so it is
	 * non-null once getInstance has built a MessagingManager.
	 */
	private static IMessagingManager messagingManagerNew = null;

    /**
     * Constructor
     */
	private MessagingManager() {
        // Binds this wrapper to the runtime singleton; the runtime manager keeps the real state.
        messagingManagerNew = com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.getInstance();
	}

    /**
     * Singleton instance creator
     *
     * @return The instance of the messaging manager
     */
	public synchronized static IMessagingManager getInstance() {

		// Created lazily under the class lock, so concurrent first calls build one instance. If
		// setInstance has already stored something, the constructor never runs.
		if (mm == null) {
			mm = new MessagingManager();
		}
		return mm;
	}

    /**
     * Sets the instance of the messaging manager
     *
     * @param messagingManager
     *            The messaging manager
     */
	public static void setInstance(IMessagingManager messagingManager) {

		// Not synchronized, and it leaves the runtime delegate untouched. Passing null makes the
		// next getInstance build a fresh MessagingManager.
		mm = messagingManager;
	}

	/**
	 * Blocks until the runtime returns a result for the command.
	 */
	public Object executeCommandSync(ICommandRequest helper) {

		return messagingManagerNew.executeCommandSync(helper);
	}

	/**
	 * Returns without waiting; the handler receives the response later.
	 */
	public void executeCommandASync(ICommandRequest helper, AbstractResponseHandler responseHandler) {

		messagingManagerNew.executeCommandASync(helper, responseHandler);
	}

	public void sendMessage(MessageDescriptor outMsgDescriptor, Map inputTags, MessageDescriptor inMsgDescriptor, Map outputTags) {

		messagingManagerNew.sendMessage(outMsgDescriptor, inputTags, inMsgDescriptor, outputTags);
	}

	/**
	 * Runs the command in-process instead of through a transport.
	 */
	public Object executeCommandLocally(ICommandRequest message) {

		return messagingManagerNew.executeCommandLocally(message);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fennomex.bankfusion.messaging.core.IMessagingManager#getTransportProfile(java.lang.String)
	 */
	public ITransportProfile getTransportProfile(String destinationName) {

		return messagingManagerNew.getTransportProfile(destinationName);
	}

	public String getDestination(String source) {

		return messagingManagerNew.getDestination(source);
	}

	/**
	 * Registers a message handler to handle any responses
	 * 
	 * @param id
	 *            The unique ID of the command being placed to identify with its response
	 * @param messageHandler
	 *            The message handler to receive the response
	 */
	public synchronized static void registerResponseHandler(String id, AbstractResponseHandler messageHandler) {

		// Only registration holds this class's lock; unregistering and retrieving do not, so the
		// lock orders registrations alone. The id must match the id of the command whose response
		// is expected.
		com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.registerResponseHandler(id, messageHandler);
	}

	/**
	 * Unregister a message handler from the list of packets to be sent to that handler
	 * 
	 * @param id
	 *            The unique ID of the command being placed to identify with its response
	 */
	public static void unRegisterResponseHandler(String id) {

		// Call once the response has arrived or the wait is abandoned, so the runtime stops
		// routing packets for this id to the handler.
		com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.unRegisterResponseHandler(id);
	}

	/**
	 * Retrieves a registered message response handler from its id
	 * 
	 * @param id
	 *            The unique identity of the command sent and received
	 * @return the message handler
	 */
	public static AbstractResponseHandler retrieveMessageResponseHandler(String id) {

		return com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.retrieveMessageResponseHandler(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fennomex.bankfusion.messaging.core.IMessagingManager#closedown()
	 */
	@Override
	public void closedown() {

		messagingManagerNew.closedown();
	}

	/**
	 * Gets the invocation mode so that requests can be executed asynchronously or synchronously
	 * 
	 * @return Returns the invocation mode
	 */
	public static IInvocationMode getInvocationMode() {

		// Invocation mode, user locator and audit delegate are held by the runtime manager, not by
		// this class. Values set here are the ones the runtime uses.
		return com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.getInvocationMode();
	}

	/**
	 * Sets the invocation mode so that requests can be executed asynchronously or synchronously
	 * 
	 * @param mode
	 *            The invocation mode
	 */
	public static void setInvocationMode(IInvocationMode mode) {

		com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.setInvocationMode(mode);
	}

	/**
	 * Gets a timeout period for the command execution
	 * 
	 * @param commandID
	 *            the identity of the command submitted
	 * @return Returns the timeout period
	 */
	public static int getTimeOutPeriod(int commandID) {

		// The timeout is looked up per command id by the runtime.
		return com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.getTimeOutPeriod(commandID);
	}

	/**
	 * Returns the unique identity of the installation
	 * 
	 * @return Returns the identity
	 */
	public static String getAPP_UNIQUE_ID() {

		return com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.getAPP_UNIQUE_ID();
	}

	/**
	 * Gets the user locator
	 * 
	 * @return Returns the user locator
	 */
	public static String getUserLocator() {

		return com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.getUserLocator();
	}

	/**
	 * Sets the user locator
	 * 
	 * @param userLocator
	 *            the user that is current
	 */
	public static void setUserLocator(String userLocator) {

		com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.setUserLocator(userLocator);
	}

	/**
	 * Returns a map of camel end points
	 * 
	 * @see com.fennomex.bankfusion.messaging.core.IMessagingManager#getCamelEndPoints()
	 */
	public Map getCamelEndPoints() {

		return messagingManagerNew.getCamelEndPoints();
	}

	/**
	 * Gets the list of configured destinations
	 * 
	 * @return Returns the list of destinations
	 */
	public Destinations getDestinations() {

		return messagingManagerNew.getDestinations();
	}

	/**
	 * Defines the audit delegate
	 * 
	 * @param auditDelegate
	 *            the delegator
	 */
	public static void setAuditDelegate(IAuditDelegate auditDelegate) {

		com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.setAuditDelegate(auditDelegate);
	}

	/**
	 * Gets the currently defined audit delegator
	 * 
	 * @return the delegator
	 */
	public static IAuditDelegate getAuditDelegate() {

		return com.oblatro.bankfusion.subsystem.messaging.common.impl.MessagingManager.getAuditDelegate();
	}

}
