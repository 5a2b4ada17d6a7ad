/*
 * Handles a SOAP logout call. It reads an optional applicationID and a required userLocator from
 * the SOAP header, builds the client address, and passes these to a LogoutService obtained from
 * the static factory. The base class wraps the returned text into a "response" body element.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ILogoutService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.WSImplementationFacotry;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.transport.http.HTTPConstants;

public class LogoutReceiver extends SecurityAxisMessageReceiver {

	/**
	 * Shared by every instance. Each getImplementation call creates a new LogoutService, so no
	 * service state carries over between requests.
	 */
	private static WSImplementationFacotry factory = new WSImplementationFacotry() {

		@Override
		public Object getImplementation(MessageContext inMessage) {
			return new LogoutService();
		}

	};

	public LogoutReceiver() {
		super(factory);
	}

	@Override
	protected OMElement createResponseBodyElement(MessageContext inMessage, MessageContext outMessage) throws Throwable {
		return createResponseBodyElement(inMessage);
	}

	protected OMElement createResponseBodyElement(MessageContext inMessage) throws Throwable {

		SOAPHeader soapHeader = getSoapHeader(inMessage);
		OMNode authNode = soapHeader.getFirstOMChild();
		String appID = null;
		try {
			// The lookup searches the whole header tree. It throws AxisFault when the header has
			// elements but none named applicationID; that fault is caught below, so appID stays
			// null.
			OMElement applicationID = getFirstChildElementWithName(soapHeader, "applicationID");
			if (applicationID != null) {
				Map applicationIDParams = extractParams(applicationID);
				appID = (String) applicationIDParams.get("value");
			}
		} catch (AxisFault axF) {
			// Not a fatal error: the call proceeds without an application ID.
			log.warn("Application ID element not present");
		}
		OMElement authElement = null;
		// The header's first child can be a text node such as whitespace, so the next element
		// sibling is taken instead.
		if (authNode instanceof OMElement) {
			authElement = (OMElement) authNode;
		} else {
			authElement = getNextOMElementSibling(authNode);
		}

		if (authElement == null) {
			throw new AxisFault("Missing authentication element");
		}

		OMNode element = authElement.getFirstOMChild();

		if (element == null) {
			throw new AxisFault("Missing mandatory header parameter: userLocator");
		}

		OMElement locatorElement = null;

		// The locator is searched across the whole header, not only inside authElement.
		locatorElement = getFirstChildElementWithName(soapHeader, "userLocator");

		if (locatorElement == null) {
			throw new AxisFault("Missing mandatory header parameter: userLocator");
		}
		Map locatorMapParams = extractParams(locatorElement);
		String userLocatorToLogOut = (String) locatorMapParams.get("value");
		ILogoutService logoutService = (ILogoutService) this.implementationFacotry.getImplementation(inMessage);
		HttpServletRequest httpRequest = (HttpServletRequest) inMessage.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
		String clientIpAddress = (String) inMessage.getProperty(MessageContext.REMOTE_ADDR);
		if (httpRequest != null) {
			clientIpAddress += (":" + httpRequest.getRemotePort());
		}
		String responseText = logoutService.logout(userLocatorToLogOut, clientIpAddress, appID);
		return createStandardBodyElement(inMessage, responseText, "response");
	}

}
