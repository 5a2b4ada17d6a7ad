package com.oblatro.bankfusion.subsystem.messaging;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;

import java.util.HashMap;

/**
 * Interface to be used for filters between the message transformer and external applications or devices. e.g. limited ascii
 * 
 */
public interface IDataRepresentationFilter extends com.fennomex.bankfusion.messaging.transformations.IMessageFilter{
	
	/**
	 * 
	 * general data representation indicator
	 */
	public static final String DATA_REP_COMMAND_HELPER = "CMDHLP";

    /**
     * 
     * general data representation indicator
     */
    public static final String DATA_REP_COMMAND_DEVICE = "DEVICE";
    

	/**
	 * 
	 * general data representation indicator
	 */
	public static final String DATA_REP_XML = "XML";


	/**
	 * 
	 * string converted
	 */
	public static final String DATA_REP_EMAIL = "EMAIL";

	/**
	 * general data representation indicator
	 */
	public static final String DATA_REP_WSDL = "WSDL";
	
	/**
	 * general data representation indicator
	 */
	public static final String DATA_REP_BYTESTREAM ="BS";

	/**
	 * 
	 * used to determine the Data Representation Filter which is ultimately used to parse the message
	 * 
	 * @param message
	 * @return
	 */
	public boolean isIncomingRecognised(Object message);
	/**
	 * 
	 * used to determine if the result object is in a compatible format for the transports next step
	 * 
	 * @param outgoingObject
	 * @return
	 */
	public boolean isOutgoingRecognised(Object outgoingObject);
	
	/**
	 * 
	 * extracts the command identifier which needs for push work to job and trace purposes etc
	 * 
	 * @param request
	 * @return
	 */
	public int getCommandID(Object request);
	
	/**
	 * 
	 * holds the command parameters which are available on input
	 * simplifies code between the different transports
	 * 
	 * @param request
	 * @return
	 */
	public HashMap getCommandParameters(Object request);	
	
	/**
	 * 
	 * supplies a message header for a non command request, XPI for example
	 * 
	 * @return
	 */
	public IMessagingHeader getMessageHeader();
	
	/**
	 * 
	 * for setting the message header for subsequent processing
	 * 
	 * @param header
	 */
	public void setMessageHeader(IMessagingHeader header);
	
	/**
	 * 
	 * sets the message descriptor in the datarep filter
	 * this is useful for sharing the descriptor with siblings in the processing chain.
	 * 
	 * @param messageDescriptor
	 */
	public void setMessageDescriptor(MessageDescriptor messageDescriptor);
	
	/**
	 * 
	 * determines the microflow ID which is our function within bankfusion.
	 * The result is required for the response handler and centres on the null transport
	 * once the ID is resolved it should be cached within the filter
	 * 
	 * @param request
	 * @return
	 */
	public String getRuntimeMicroflowID(Object request);
	

	/**
	 * 
	 * determines the microflow ID which is our function within bankfusion.
	 * The result is required for the response handler and centres on the null transport
	 * once the ID is resolved it should be cached within the filter
	 * 
	 * @param request
	 * @return
	 */
	public String getMicroflowID(Object request);
	
	/**
	 * determines the data representation indicating which filter is used
	 * @return
	 */
	public String getDataRepresentationIdentifier();
	
	/**
	 * need to respect end user choices for run time transforms
	 * @param microflowID
	 */
	public void setRuntimeMicroflowID(String microflowID);
	
    /**
     * 
     * related to the JMS risk of outgoing messages getting caught up in incoming redelivery transations
     * 
     * @param state
     */
    public void storeState(HashMap state);
    
    /**
     * 
     * related to the JMS risk of outgoing messages getting caught up in incoming redelivery transations
     * 
     * @param state
     */
    public void restoreState(HashMap state);
    
    /**
     * sets the transformer profile
     * @param profile
     */
    public void setProfile(AbstractTransformerProfile profile);

}
