package com.oblatro.bankfusion.subsystem.messaging;

import com.oblatro.bankfusion.subsystem.messaging.common.config.Destinations;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;

import java.util.Map;

/**
 * 
 * Responsible for handling
 *  commands requests used by an internal ICommand. 
 *  
 *  Messaging manager needs to be part of the messaging gateway allows command handlers to discriminate and utilize the internal commands and messages
 *
 *  provides access to meta data in streamlined manner, methods which don't require lookups when we know there are none or parameters which include everything like commandID
 *  used to remove the per gateway/transport interface where possible
 * 
 */
public interface IMessagingManager {
	
	/**
	 * TCPJobProcessable picks the method by invocation mode. It calls executeCommandLocally in
	 * SERVER_START mode and executeCommandSync in every other mode. executeCommandASync returns
	 * nothing and delivers its result through the AbstractResponseHandler instead. A new
	 * implementation has to support all three, because callers choose among them at runtime rather
	 * than by configuration.
	 */
	public static final String cvsRevision = "$Revision: 1.3 $";

	/**
	 * 
	 * Invoke command synchronously 
	 * determine resolver type and then use the appropriate connections to run commands based on changes to the command helper object
	 * 
	 * @param request
	 * @return
	 */
	public Object executeCommandSync(ICommandRequest request);
	
	/**
	 * 
	 * Invoke command asynchronously 
	 * determine resolver type and then use the appropriate connections to run commands based on changes to the command helper object
	 * 
	 * @param request
	 * @param responseHandler
	 */
	public void executeCommandASync(ICommandRequest request, AbstractResponseHandler responseHandler);
	
	/**
	 * 
	 * Invoke command locally 
	 * 
	 * @param request
	 * @return
	 */
	public Object executeCommandLocally(ICommandRequest request);
	
	/**
	 * 
	 * standardised method which accesses the Messaging manager directly
	 * 
	 * @param md
	 * @param messageTags
	 * @param outConfig
	 * @param destination
	 */
	public void sendMessage(MessageDescriptor md, Map messageTags, MessageDescriptor outConfig, Map destination);
	
	/**
	 * getter methods for accessing the message destinations internal construct
	 * @return
	 */
	public Destinations getDestinations();
	
	/**
	 * getter methods for accessing the camel spring endpoints used for terminal responses.
	 * @return
	 */
	public Map getCamelEndPoints();
	
	/**
	 * helper method for returning the destination name
	 * @param key
	 * @return
	 */
	public String getDestination(String key);
	
	/**
	 * helper method to access the transport profile objects.
	 * @param key
	 * @return
	 */
	public ITransportProfile getTransportProfile(String key);
	
	/**
	 * for development teams to disable system resources
	 */
	public void closedown();
}
