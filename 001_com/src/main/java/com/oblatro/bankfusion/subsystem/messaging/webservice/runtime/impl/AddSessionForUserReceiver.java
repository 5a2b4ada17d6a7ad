/*
 * Handles a SOAP call that records a session for a user. It reads the SessionDetailsInput element
 * from the body and passes its OSUserID, TGT and applicationID values, plus the caller's remote
 * address, to AddSessionForUserService. The text that service returns is wrapped in a response
 * element holding a single result child. Before the call it stores the servlet's local port in the
 * service's static serverPort, which every instance of that class reads.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.IAddSessionForUser;
import com.oblatro.bankfusion.subsystem.messaging.webservice.WSImplementationFacotry;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.transport.http.HTTPConstants;

public class AddSessionForUserReceiver extends SecurityAxisMessageReceiver {

    /**
     * Gives out a new AddSessionForUserService on each call. The same factory goes to the
     * superclass and is also used directly in createResponseBodyElement.
     */
    private static WSImplementationFacotry factory = new WSImplementationFacotry() {

        public Object getImplementation(final MessageContext inMessage) {
            return new AddSessionForUserService();
        }
    };

    public AddSessionForUserReceiver() {
        super(AddSessionForUserReceiver.factory);
    }

    protected OMElement createResponseBodyElement(final MessageContext inMessageContext,
                                                  final MessageContext outMessageContext) throws Throwable {

        final SOAPBody body = inMessageContext.getEnvelope().getBody();
        final OMElement sessionDetails = this.getFirstChildElementWithName(body, "SessionDetailsInput");

        final HttpServletRequest httpRequest = (HttpServletRequest) inMessageContext
                .getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        // This must run before sessionforuser, because the service reads serverPort to decide
        // whether its service URLs include a port.
        AddSessionForUserService.serverPort = httpRequest.getLocalPort();

        final Map params = this.extractParams(sessionDetails);

        // A missing parameter stays null. OSUserID becomes the user argument of sessionforuser,
        // where it may be an encoded token rather than a plain ID. TGT becomes the user locator
        // argument.
        final String OSUserID = (String) params.get("OSUserID");
        final String TGT = (String) params.get("TGT");
        final String applicationID = (String) params.get("applicationID");
        final String ipAddress = (String) inMessageContext.getProperty("REMOTE_ADDR");

        final IAddSessionForUser addSessionForUser = (IAddSessionForUser) AddSessionForUserReceiver.factory
                .getImplementation(inMessageContext);
        final String responseText = addSessionForUser.sessionforuser(applicationID, ipAddress, OSUserID, TGT);

        // The response element uses this namespace with an empty prefix. Its result child has no
        // namespace and carries whatever text the service returned.
        final QName response = new QName("http://security.webservices.bankfusion.fennomex.com", "response", "");

        final OMElement responseElement = this.getSOAPFactory(inMessageContext).createOMElement(response);

        final QName resultQName = new QName("result");
        final OMElement resultElem = this.getSOAPFactory(inMessageContext).createOMElement(resultQName);
        resultElem.setText(responseText);

        responseElement.addChild(resultElem);
        return responseElement;

    }
}
