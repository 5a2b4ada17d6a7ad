package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.util.BankFusionCastorSupport;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ISessionAvailabilityService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.WSImplementationFacotry;
import com.oblatro.bankfusion.webservices.sessiondetail.UserSessionResponse;

import java.util.HashMap;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.context.MessageContext;

/**
 * Message receiver for the SessionAvailabilityService service
 */
public class SessionAvailabilityServiceReceiver extends SecurityAxisMessageReceiver {

    /**
     * A new service instance is created for every request, so its cached factory and user service
     * last for one call only.
     */
    private static WSImplementationFacotry factory = new WSImplementationFacotry() {
	    @Override
	    public Object getImplementation(MessageContext inMessage) {
		    return new SessionAvailabilityService();
	    }
    };
    
    /**
     * Constructor
     */
    public SessionAvailabilityServiceReceiver() {
	    super(factory);
    }
    
 /**
  * The outgoing context is not needed, because the reply is built from the request alone.
  */
 @Override
 protected OMElement createResponseBodyElement(MessageContext inMessage, MessageContext outMessage) throws Throwable {
        
        return createResponseBodyElement(inMessage);
        
    }

    /*
     * Create the response message to send back to the client
     *
     * @param inMessage
     *            The incoming AXML message
     *
     * @return OMElement containing the return element of the web service
     *            method
     */
	protected OMElement createResponseBodyElement(MessageContext inMessage) throws Throwable {
	
	    SOAPEnvelope soapEnvelope = inMessage.getEnvelope();
	    // extract all the request parameters
	    OMElement request = getFirstChildElementWithName(soapEnvelope.getBody(), "userdata");
	    // Parameters are keyed "OSUserName" and "ApplicationID". A missing key yields null, which
	    // is passed on unchanged.
	    HashMap<String, String> requestParams = extractParams(request);
	    // extract the IP Address from the incoming request.
	    String clientIpAddress = (String)inMessage.getProperty(MessageContext.REMOTE_ADDR);
	    // extract the OS user name
	    String OSUserID = requestParams.get("OSUserName");
	    // extract the application id
	    String applicationID = requestParams.get("ApplicationID");
	    
	    ISessionAvailabilityService service = (ISessionAvailabilityService) implementationFacotry.getImplementation(inMessage);	    
	    
	    UserSessionResponse response = service.checkSession(OSUserID, applicationID);
	    // The result, which may be null, is marshalled with the session detail mapping file.
	    String xmlRepresentation = BankFusionCastorSupport.marshall(response, "conf/commonsupport/sessiondetail/sessionIdentifierMapping.xml");
		return createElement(xmlRepresentation);
	    
	}
}
