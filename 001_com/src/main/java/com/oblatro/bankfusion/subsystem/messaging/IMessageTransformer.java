package com.oblatro.bankfusion.subsystem.messaging;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold the state of one message. The getters report the command ID, microflow IDs,
 * header, parameters and the incoming and outgoing messages left by the last pipe applied. So one
 * instance should handle only one message at a time, which is why IMessagingFactory hands out a
 * new transformer for short use. The factories in this package return the gateway
 * IMessageTransformer type, not this interface, so code written against this interface cannot use
 * what they return without a cast.
 */
public interface IMessageTransformer {
	public static final String cvsRevision = "$Revision: 1.2 $";

	
    /**
	 * @param invocationMode
	 */
	public void overrideDefaultLocation(com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode invocationMode);
    
	/**
	 * Apply incoming message pipe
	 * @param inputObject
	 */
	public void applyIncomingPipe(Object inputObject);
	/**
	 * 
	 * also passes back the header to get around filter determination by the caller
	 * 
	 * @param inputObject
	 * @param header
	 */
	public void applyIncomingPipe(Object inputObject, IMessagingHeader header);
	
	
	/**
	 * Apply the outgoing pipe of filters
	 * Used on output streams
	 */
	public void applyOutgoingPipe(Object outgoingMessage);
	

	
	/**
	 * method for public access to the processed command object
	 * @return
	 */
	public int getCommandID();
	
	/**
	 * method for public access to determine the actual runtime microflow ID
	 * used by the messaging manager in populating the response handlers callback method
	 * @return
	 */
	public String getRuntimeMicroflowID();

    /**
     * access to determine the non override microflow ID
     * used by the messaging manager in populating the response handlers callback method in override mode
     * @return
     */
    public String getMicroflowID();
	
	/**
	 * resets the microflowID which has been set based on internal filter logic
	 * this may be amended by the end user for special cases, always a string
	 * @param microflowID
	 */
	public void resetMicroflowID(final String microflowID);	
	
	/**
	 * method for public access to the command parameters
	 * @return
	 */
	public HashMap getCommandParameters();
	
	/**
	 * method for public access to the message header 
	 * - used where we are dealing with a message instead of a command
	 * - X3 via the replayableEvent or XPI, also not null response or 3rd party tools like FireXMl and EAF
	 * @return
	 */
	public IMessagingHeader getMessageHeader();
	
	/**
	 * method for public access to the outgoing message
	 * @return
	 */
	public Object getOutgoingMessage();
	
	/**
	 * method for public access to the incoming message
	 * @return
	 */
	public Object getIncomingMessage();
	

	/**
     * for capturing the content from a devise just prior to its initial processing, >> BS->Object->Microflow(DevicePort for x3)
     */
    public void setIncomingMessageDescriptor(MessageDescriptor messageDescriptor);

    /**
     * for capturing the content from a devise just prior to socket transmession pipeline >> TCP without conversion of message to BS,
     * with the following currently only for XML or BS >> Email Object To BS
     */
    public void setOutgoingMessageDescriptor(MessageDescriptor messageDescriptor, String type);
	
	/**
	 * method indicating the data representation IE the filter
	 * needed so that down stream transformations believe they are what they want and only get picked up by the XPI if using recognition 
	 * 
	 * @return
	 */
	public String getIncomingDataRepIdentifier();
	
	/**
	 * method indicating the data representation IE the filter
	 * needed so that down stream transformations believe they are what they want and only get picked up by the XPI if using recognition 
	 * 
	 * @return identifier type
	 */
	public String getOutgoingDataRepIdentifier();
	
	/**
	 * method for public access to the transport profile for the socket send
	 * @return
	 */
	public ITransportProfile getTransport();

    /**
     * method to override the transport connection settings with user defined values.
     * @param transport
     */
    public void setTransport(ITransportProfile transport);
    /**
     * method which triggers the population of the variable handler used by APACHE CAMEL
     * currently used by the Camel Filter but requires options such as sessions etc
     * 
     * @param variablesToPopulate
     */
    public void populateOutputTags(Map<String, Object> variablesToPopulate, boolean transform);
    
}
