/*
 * Handles a keep-alive SOAP request. It takes the first element child of the SOAP header as the
 * authentication element and reads the user locator from inside it. The locator text goes to a
 * KeepUserSessionAliveService made by the static factory, and the status string that comes back is
 * wrapped in a standard "response" body element. A missing authentication or locator element is
 * reported as an AxisFault.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.IKeepUserSessionAliveService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.WSImplementationFacotry;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;

public class KeepUserSessionAliveReceiver extends SecurityAxisMessageReceiver {

    /**
     * Creates a new KeepUserSessionAliveService for each call to getImplementation.
     */
    private static WSImplementationFacotry factory = new WSImplementationFacotry() {

        public Object getImplementation(MessageContext inMessage) {
            return new KeepUserSessionAliveService();    
        }
    };

    public KeepUserSessionAliveReceiver() {
        super(factory);
    }
    
    /**
     * The out message is not used; the body is built from the in message alone.
     */
    protected OMElement createResponseBodyElement(MessageContext inMessage, MessageContext outMessage) throws Throwable {
        return createResponseBodyElement(inMessage);
    }
    
    protected OMElement createResponseBodyElement(MessageContext inMessage) throws Throwable {

        SOAPHeader soapHeader = getSoapHeader(inMessage);
        
        // The header's first child may be a non-element node such as whitespace text, so the code
        // moves to the next element sibling.
        OMNode authNode = soapHeader.getFirstOMChild();
        OMElement authElement = null;
        if (authNode instanceof OMElement) {
            authElement = (OMElement) authNode;
        } else {
            authElement = getNextOMElementSibling(authNode);
		}
        
        if (authElement == null) {
            throw new AxisFault("Missing authentication element"); //$NON-NLS-1$
        }
        
        // Inside the authentication element, the locator is expected to be its first element
        // child.
        OMNode element = authElement.getFirstOMChild();
        if (element == null) {
            throw new AxisFault("Missing mandatory header parameter: userLocator"); //$NON-NLS-1$
        }
        OMElement locatorElement = null;
        if (element instanceof OMElement) {
            locatorElement = (OMElement) element;
        } else {
            locatorElement = getNextOMElementSibling(element);
		}
        if (locatorElement == null) {
            throw new AxisFault("Missing mandatory header parameter: userLocator"); //$NON-NLS-1$
        }
        
        // If the first element is not the user locator, look it up by name in the header.
        if(locatorElement.getLocalName()!=null && !locatorElement.getLocalName().equalsIgnoreCase("userlocator")){
        	// In this case the locator value is the first child element of a header child named
        	// "userlocator", not that child itself.
        	locatorElement = getFirstChildElementWithName(soapHeader,
        								"userlocator");
        	
        	locatorElement = locatorElement.getFirstElement();
        }
        
        IKeepUserSessionAliveService keepUserSessionAliveService = (IKeepUserSessionAliveService) implementationFacotry
                .getImplementation(inMessage);
        // The service returns a status string instead of throwing, so its text goes straight into
        // the response.
        String responseText = keepUserSessionAliveService.keepUserSessionAlive(
                locatorElement.getText());

        return createStandardBodyElement(inMessage, responseText, "response"); //$NON-NLS-1$
    }
}
