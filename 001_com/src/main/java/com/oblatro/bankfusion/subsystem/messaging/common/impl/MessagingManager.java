/*
 * Routes command requests and outbound messages to transport profiles taken from the loaded
 * messaging configuration, sends each through a MessageSender inside a retry loop, and blocks on a
 * MessageResponseHandler when a reply is expected. A single shared instance is built lazily by
 * getInstance. setInvocationMode must be called first, because the constructor loads configuration
 * for that mode and starts JMS unless the mode is BFTC, server or workbench start. Static state
 * includes the invocation mode, a response-handler registry keyed by id, a per-class-load GUID, a
 * user locator and an audit delegate. getDestination maps a source name to a destination by
 * chaining transformer, transport and destination profiles, and falls back to the source itself.
 */
package com.oblatro.bankfusion.subsystem.messaging.common.impl;

import com.oblatro.bankfusion.subsystem.audit.IAuditDelegate;
import com.oblatro.bankfusion.subsystem.messaging.common.config.Destinations;
import com.oblatro.bankfusion.subsystem.messaging.jms.mbean.impl.JMSService;
import com.oblatro.bankfusion.subsystem.messaging.local.runtime.config.LocalProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.DestinationProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.JMSProfile;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.config.TransportList;
import com.fennomex.bankfusion.messaging.core.IMessagingManager;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.TransformerProfiles;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLTransformerProfile;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class MessagingManager implements IMessagingManager {
	public static final String cvsRevision = "$Revision: 1.3 $";
	static {
		Tracer.register(cvsRevision);
	}
    private final static transient Log logger = LogFactory.getLog(MessagingManager.class.getName());

    private static final String MESSAGE_RESPONSE = "MessageResponse";

    /**
     * Shared instance returned by getInstance; setInstance can replace it directly without running
     * the constructor.
     */
    private static IMessagingManager mm;


    /**
     * When true, getInstance raises technical error 10600001 on every call.
     */
    private static boolean isLoadingError = false;

    private static IInvocationMode invocationMode;

    /**
     * Maps handler ids to AbstractResponseHandler instances; every read and write goes through a
     * static synchronized method, so all access shares the class lock.
     */
    private static HashMap handlerRegister = new HashMap();

    /**
     * The unique identifier for this instance of the application
     */
    private static final String APP_UNIQUE_ID = GUIDGen.getNewGUID();
    
    /**
     * Starts as an empty string and is only stored and returned by the static accessors below.
     */
    private static String userLocator = "";

    private static IAuditDelegate auditDelegate;

    /**
     * This method will load the config for the current invocation mode and start JMS
     * unless running in BFTC, server or workbench mode
     */
    private MessagingManager() {
        // Uses the mode stored by setInvocationMode; with a null mode the equals calls below would
        // throw NullPointerException, which is why getInstance checks the mode first.
        MessagingConfig.loadConfig(invocationMode);
        if(!invocationMode.equals(IInvocationMode.BFTC_START) &&
        		!invocationMode.equals(IInvocationMode.SERVER_START) &&
        		!invocationMode.equals(IInvocationMode.WORKBENCH_START)) {
        	JMSService.startJMS();
        }
    }

    /**
     * This method returns the single shared instance of this class, creating it on first use
     */
    public static synchronized IMessagingManager getInstance() {
        // Both checks run on every call, not only the first, and before the instance is created.
        if (isLoadingError) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600001, null, logger);
        }
        if (invocationMode == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600002, null, logger);
        }
        // Creation happens under the class lock, so concurrent first callers share one instance.
        if (mm == null) {
            mm = new MessagingManager();
        }
        return mm;
    }

    public static void setInstance(IMessagingManager messagingManager) {
        mm = messagingManager;
    }


    /**
     * Executes the ICommandRequest message synchronously and returns the response
     */
    public Object executeCommandSync(ICommandRequest helper) {
        // The timeout is looked up by command id, the request goes through the async path, and the
        // caller then blocks in retrieveResponse on this same handler.
        MessageResponseHandler handler = new MessageResponseHandler(MESSAGE_RESPONSE, MessagingConfig.getEventsRegistry().getTimeOutPeriod(helper.getCommandID()));
        executeCommandASync(helper, handler);
        return handler.retrieveResponse();
    }

    /**
     * Executes the <code>ICommandRequest</code> asynchronously
     * and the response would be sent through the provided <code>AbstractResponseHandler</code>
     * @param helper The command request to be executed
     * @param responseHandler Handler used to handle the response
     */
    public void executeCommandASync(ICommandRequest helper, AbstractResponseHandler responseHandler) {
    	// Two lookups: command id to event profile name, then that name to a transport profile;
    	// null descriptors and output tags are passed on to execute.
    	ITransportProfile profile = MessagingConfig.getTransportList().getProfile(MessagingConfig.getEventsRegistry()
    			.getEventProfileName(helper.getCommandID()));
    	execute(profile, helper, responseHandler, null, null, null);
    }

    /**
     * Sends the message to its destination, falling back to the alternate destination if one is given
     * and sending fails
     */
    public void sendMessage(MessageDescriptor outMsgDescriptor, Map inputTags, MessageDescriptor inMsgDescriptor, Map outputTags) {
    	// A non-empty MESSAGEDESTINATION tag overrides the descriptor's destination and turns off
    	// respond-to-source; a null or empty tag leaves the descriptor as it was.
    	String destination = (String)inputTags.get("MESSAGEDESTINATION");
    	if(null!=destination && !"".equals(destination)){
    		outMsgDescriptor.setDestination(destination);
    		outMsgDescriptor.setRespondToSource(false);
    	}
    	// Resolved after the override above, so a tag value of "X" selects the profile for
    	// destination "X".
    	ITransportProfile profile = getTransportProfile (outMsgDescriptor.getDestination()); 
    	MessageResponseHandler handler = new MessageResponseHandler(MESSAGE_RESPONSE, outMsgDescriptor.getTimeOutPeriod());
    	try {    	
    		// execute has already used up its retries on this profile before any
    		// BankFusionException reaches the catch below.
    		execute(profile, inputTags, handler,outMsgDescriptor,inMsgDescriptor,outputTags);
    	} catch (BankFusionException e) {
			//check if alternate destination is mentioned. If it is mentioned, then try to send the message again to the alternate destination.
    		String altDestination = (String)inputTags.get("ALTERNATEMESSAGEDESTINATION");
    		// Without an ALTERNATEMESSAGEDESTINATION tag the original failure is rethrown
    		// unchanged.
    		if (null == altDestination) {
    			throw e;
    		}
    		// The alternate attempt reuses the same handler and descriptors; a failure there is
    		// not caught and propagates to the caller.
    		sendMessageToAlternateDestination(outMsgDescriptor, inputTags, inMsgDescriptor,
					outputTags, handler);
		}
    	
		// The check uses the primary profile, so the wait depends on that profile's type even when
		// the message went out on the alternate.
		if(profile instanceof JMSProfile) {
			handler.retrieveResponse();
		}
    }

	private void sendMessageToAlternateDestination(
			MessageDescriptor outMsgDescriptor, Map inputTags,
			MessageDescriptor inMsgDescriptor, Map outputTags,
			MessageResponseHandler handler) {
		String altDestination = (String)inputTags.get("ALTERNATEMESSAGEDESTINATION");
		// The alternate profile is resolved the same way as the primary, but the descriptor's
		// destination is left unchanged.
		ITransportProfile profile = getTransportProfile (altDestination);
		if(logger.isDebugEnabled()){
			logger.debug("Sending message on alternate profile : " + profile.getName());
		}
		execute(profile, inputTags, handler,outMsgDescriptor,inMsgDescriptor,outputTags);
	}

    /**
     * This method will perform a local execution of the command issued within the JVM
     */
    public Object executeCommandLocally(ICommandRequest message) {
        // Always uses the local profile whatever the command id; only the timeout is taken from
        // the events registry.
        LocalProfile profile = MessagingConfig.getTransportList().getLocalProfile();
        MessageResponseHandler handler = new MessageResponseHandler(MESSAGE_RESPONSE, MessagingConfig.getEventsRegistry().getTimeOutPeriod(message.getCommandID()));
        execute(profile, message,handler,null,null,null);
        return handler.retrieveResponse();
    }

    /**
     * Returns the transport profile for the given destination name
     */
    public ITransportProfile getTransportProfile(String destinationName) {
       // Camel profiles keyed by destination name take precedence; the destinations and transport
       // lists are consulted only when no Camel entry exists.
       ITransportProfile profile = (ITransportProfile) com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getCamelProfileInfo().get(destinationName);
       if(profile==null){
    	   profile = MessagingConfig.getTransportList().getProfile(MessagingConfig.getDestinations()
               .getTransportProfileName(destinationName));
       }
       return profile;
    }
    /**
     * Three linear scans, each stopping at its first match, so configuration order settles ties.
     * Example: source "S" matches transformer "T1", transport "P1" names T1, and destination
     * profile "D1" uses P1, so "D1" is returned. If any stage finds nothing, the later stages are
     * skipped and "S" is returned.
     */
    public String getDestination(String source)
    {
    	if(logger.isDebugEnabled()){
			logger.debug("Getting the destination for the  profile with source id : " + source);
		}

    	// An empty string marks "not found" at each stage.
    	String transformerProfileName = "";
    	String transportProfileName = "";
    	String destination = "";
    	TransformerProfiles transformerProfiles = MessagingConfig.getTransformerProfiles();
    	List<AbstractTransformerProfile>  profileList = transformerProfiles.getAllProfiles(); 
    	Iterator iterator = profileList.iterator();
    	while( iterator.hasNext() ) {
    		AbstractTransformerProfile abstractTransformerProfile = (AbstractTransformerProfile) iterator.next();
    		// Only XML and byte-stream transformer profiles are compared by source; any other kind
    		// is skipped.
    		if(abstractTransformerProfile instanceof XMLTransformerProfile){
    			if( ((XMLTransformerProfile)abstractTransformerProfile).getSource().equals(source) ) {
    				transformerProfileName = ((XMLTransformerProfile)abstractTransformerProfile).getName();
    				break;
    			}
    		} else if( abstractTransformerProfile instanceof BSTransformerProfile ) {
    			if( ((BSTransformerProfile)abstractTransformerProfile).getSource().equals(source) ) {
    				transformerProfileName = ((BSTransformerProfile)abstractTransformerProfile).getName();
    				break;
    			}
    		}
    	}
    	
    	if( !transformerProfileName.equals("") ) {
    		if(logger.isDebugEnabled()){
    			logger.debug("Identified Transformer Profile Name : " + transformerProfileName);
    		}
    		TransportList transportList = MessagingConfig.getTransportList();
    		Collection transportListCollection = transportList.getProfileMap().values();
    		Iterator iterator1 = transportListCollection.iterator();
    		while(iterator1.hasNext()) {
    			ITransportProfile transportProfile = (ITransportProfile) iterator1.next();
    			// Transport profiles with no transformer profile are skipped.
    			if( (transportProfile.getTransformerProfile() != null) && (transportProfile.getTransformerProfile().equals(transformerProfileName)) ) {
    				transportProfileName = transportProfile.getName();
    				break;
    			} 
    		}
    	}
    	
    	if( !transportProfileName.equals("") ) {
    		if(logger.isDebugEnabled()){
    			logger.debug("Identified Transport Profile Name : " + transportProfileName);
    		}
    		Destinations destinations = MessagingConfig.getDestinations();
    		Iterator iterator1 = destinations.getDestinationProfiles().iterator();
    		while( iterator1.hasNext() ) {
    			DestinationProfile destinationProfile = (DestinationProfile) iterator1.next();
    			if( destinationProfile.getTransportProfileName().equals(transportProfileName) ) {
    				destination = destinationProfile.getDestinationName();
    				break;
    			}
    		}
    	}
    	// Falls back to the source name when no full chain was found.
    	if( destination.equals("") ) {
    		destination = source;
    	}
    	if(logger.isDebugEnabled()){
    		logger.debug("Setting the destination as : " + destination);
    	}
    	return( destination );
    }
    /**
     * Sends the data Object using the <code>messageSender</code> of the given profile,
     * retrying up to the profile's retry count. The last attempt's failure is thrown, as a BankFusionException.
     */
    private void execute(ITransportProfile profile, Object data, AbstractResponseHandler responseHandler,
    		MessageDescriptor outMsgDescriptor,MessageDescriptor inMsgDescriptor,
    		Map outputTags) {
      	// One sender is created and reused for every attempt.
      	MessageSender sender = MessageSender.newSender(profile, responseHandler,outMsgDescriptor,inMsgDescriptor);
       	// Makes up to retry count plus one attempts: a count of 2 allows three sends and 0 allows
       	// one. A negative count skips the loop, and the method returns without sending.
       	for(int i=0; i<=profile.getRetryCountOnFailure().intValue(); i++) {
       		try {
       			sender.send(data,outputTags);
       			// Returns on the first successful send; earlier failures are only logged.
       			return;
       		} catch (Exception e) {
       			if(logger.isErrorEnabled()){
       				logger.error("Failed while sending message to profile : " + profile.getName() + ", error message : " + e.getMessage());
       			}
       			// Only the final attempt's exception leaves the method: a BankFusionException is
       			// rethrown as is, and anything else is wrapped in one.
       			if( i == profile.getRetryCountOnFailure().intValue()) {
       				if(logger.isErrorEnabled()){
       					logger.error("Reteried for "+profile.getRetryCountOnFailure()+" times to profile : " + profile.getName());
       				}
       				if( e instanceof BankFusionException ) {
       					throw( (BankFusionException)e );
       				}
       				throw new BankFusionException(e);
       			}
       		}
    	}
    }
  
    public static synchronized void registerResponseHandler(String id, AbstractResponseHandler messageHandler) {
        // A repeated id replaces the handler registered earlier.
        handlerRegister.put(id, messageHandler);
    }

    public static synchronized void unRegisterResponseHandler(String id) {
        // Removing an id that is not registered changes nothing.
        handlerRegister.remove(id);
    }

    /**
     * This method will retrieve the message handler identified by this <code>id</code>.
     * If there is no message handler with this <code>id</code> a BankFusion technical error is thrown.
     */
    public static synchronized AbstractResponseHandler retrieveMessageResponseHandler(String id) {
        AbstractResponseHandler handler = (AbstractResponseHandler) handlerRegister.get(id);
        if (handler == null) {
            // The missing id is passed as the event argument for error 10600003.
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600003, new Object[] { id }, logger);
        }
        return handler;
    }


    /**
     * Closes the sessions created with the MessagingManager
     */
    public void closedown() {
        // Passes the current static invocation mode, so it should match the mode the configuration
        // was loaded with.
        MessagingConfig.closedown(invocationMode);
    }

    
    
    public static IInvocationMode getInvocationMode() {
        return invocationMode;
    }

    public static void setInvocationMode(IInvocationMode mode) {
        invocationMode = mode;
    }

   

    public static int getTimeOutPeriod(final int commandID) {
        // Same registry lookup that executeCommandSync uses for its handler timeout.
        return MessagingConfig.getEventsRegistry().getTimeOutPeriod(commandID);
    }

    public static String getAPP_UNIQUE_ID() {
        // Generated once when the class loads and identical for every caller thereafter.
        return APP_UNIQUE_ID;
    }

	public static String getUserLocator() {
		return userLocator;
	}

	public static void setUserLocator(String userLocator) {
		MessagingManager.userLocator = userLocator;
	}
    
	public Map getCamelEndPoints(){
		return MessagingConfig.getCamelEndPoints();
    }
    
    public Destinations getDestinations() {
    	return  (MessagingConfig.getDestinations());
    }

    public static void setAuditDelegate(IAuditDelegate auditDelegate) {
		// Only stored here and returned by getAuditDelegate; nothing else in this class reads it.
		MessagingManager.auditDelegate= auditDelegate;
	}

    public static IAuditDelegate getAuditDelegate() {
		return auditDelegate;
	}


}
