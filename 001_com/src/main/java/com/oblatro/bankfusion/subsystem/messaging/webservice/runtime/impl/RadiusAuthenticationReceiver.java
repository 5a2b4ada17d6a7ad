/*
 * Handles a SOAP RADIUS authentication call. It reads userName, password, passCode and userLocator
 * from the header's authentication element. With a non-empty userLocator it reuses that session;
 * otherwise it logs the user in, runs the secondary authenticator on the pass code, and logs out
 * again before returning. It then reads UserID and RSAPassCode from the body's radiusRequest
 * element, calls RadiusAuthenticationService, and turns the reply's packet type into a text
 * "response" element.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginHelper;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IRadiusAuthenticationService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.LoginHelperFactory;
import com.oblatro.bankfusion.subsystem.messaging.webservice.WSImplementationFacotry;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.ISecondaryAuthenticator;
import com.oblatro.bankfusion.subsystem.security.ISecurityService;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.jradius.packet.AccessAccept;
import net.jradius.packet.AccessChallenge;
import net.jradius.packet.AccessReject;
import net.jradius.packet.RadiusResponse;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.transport.http.HTTPConstants;

public class RadiusAuthenticationReceiver extends SecurityAxisMessageReceiver {

	/**
	 * Each request gets a fresh RadiusAuthenticationService from this shared factory.
	 */
	private static WSImplementationFacotry factory = new WSImplementationFacotry() {

		@Override
		public Object getImplementation(MessageContext inMessage) {
			return new RadiusAuthenticationService();
		}

	};

	public RadiusAuthenticationReceiver() {
		super(factory);
	}

	@Override
	protected OMElement createResponseBodyElement(MessageContext inMessage, MessageContext outMessage) throws Throwable {
		return createResponseBodyElement(inMessage);
	}

	protected OMElement createResponseBodyElement(MessageContext inMessage) throws Throwable {

		SOAPHeader soapHeader = getSoapHeader(inMessage);
		SOAPEnvelope soapEnvelope = inMessage.getEnvelope();
		OMElement authElement = null;

		// Defaults to "0" when the property is absent. Any value other than exactly "0" switches
		// to the direct-children lookup.
		String encryptionLevel = BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
				"webservice.encryption.level", "0");
		if (!encryptionLevel.equals("0")) {
			// With encryption enabled, look only among the header's direct children.
			Iterator iter = soapHeader.getChildren();
			while (iter.hasNext()) {
				Object element = iter.next();
				if (element instanceof OMElement) {
					// Matching here ignores case, unlike the search in the else branch, which
					// needs an exact local name.
					if (((OMElement) element).getLocalName().equalsIgnoreCase("authentication")) {
						authElement = (OMElement) element;
						break;
					}
				}
			}
		} else {
			// Searches the whole header tree, descending into nested elements. It throws AxisFault
			// if the header has elements but none named authentication.
			authElement = getFirstChildElementWithName(soapHeader, "authentication");
		}

		if (authElement == null) {
			throw new AxisFault("Missing authentication element");
		}

		String name = null;
		String password = null;
		String secureIdCode = null;
		String userLocator = null;

		// Maps each child element's local name to its text. A repeated child overwrites the
		// earlier one, and a missing one reads as null.
		HashMap<String, String> params = extractParams(authElement);

		name = params.get("userName");
		password = params.get("password");
		/*
		 * Get the secure ID pass code for secondary authentication.
		 */
		secureIdCode = params.get("passCode");
		/*
		 * Get userLocator for authentication.
		 */
		userLocator = params.get("userLocator");

		// Only null is rejected here; an empty userName or password element passes as "".
		if (name == null) {
			throw new AxisFault("Empty mandatory header parameter: userName");
		}
		if (password == null) {
			throw new AxisFault("Empty mandatory header parameter: password");
		}

		HttpServletRequest httpRequest = (HttpServletRequest) inMessage
				.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
		String clientIpAddress = (String) inMessage.getProperty(MessageContext.REMOTE_ADDR);

		if (httpRequest != null) {
			clientIpAddress += (":" + httpRequest.getRemotePort());
		}
		/*
		 * We want to Login only if userLocator is NOT specified.
		 */
		boolean loginRequired = true;
		String locator = null;
		/*
		 * If userLocator is specified, then use it instead of doing Login.
		 */
		if (userLocator != null && !userLocator.equals("")) {
			ILoginHelper loginHelper = LoginHelperFactory.getInstance().getLoginHelper();
			// Loads the session for the locator into the thread-local state that the next check
			// reads.
			loginHelper.populateThreadLocal(userLocator);
			/*
			 * If user session is null then it means we could not get the locator inside threadLocal
			 * which means that user locator specified was invalid.
			 */
			if (BankFusionThreadLocal.getUserSession() == null) {
				// Reports a bad locator as a normal response text rather than a fault.
				return createStandardBodyElement(inMessage, "Invalid user locator provided, cannot proceed",
						"response");

			}
			// The session belongs to the caller, so it must not be logged out at the end of this
			// request.
			loginRequired = false;
		} else {

			ILoginHelper loginHelper = LoginHelperFactory.getInstance().getLoginHelper();
			// The returned locator is kept so every later exit path can log this session out.
			locator = loginHelper.login(name, password, clientIpAddress, null, null);
			loginRequired = true;
			IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
			ISecurityService securityService = (ISecurityService) serviceManager.getServiceForName("SecurityService");
			ISecondaryAuthenticator secondaryAuth = (ISecondaryAuthenticator) securityService.getContext().getBean(
					"secondaryAuthenticator");
			// The authenticator is the "secondaryAuthenticator" bean from the SecurityService
			// context. A non-null "ERROR" entry in its map means the pass code failed.
			Map radiusResponse = secondaryAuth.authenticate(name, secureIdCode);
			if (radiusResponse.get("ERROR") != null) {

				LogoutService logoutService = new LogoutService();
				// The session just created is closed before the fault is thrown, so it is not left
				// open.
				logoutService.logout(locator, clientIpAddress, null);

				throw new AxisFault(BankFusionMessages.getInstance().getFormattedEventMessage(
						11400013, null, null, true));
			}

		}
		IRadiusAuthenticationService radiusAuthenticationService = (IRadiusAuthenticationService) this.implementationFacotry
				.getImplementation(inMessage);
		RadiusResponse result = null;
		try {

			OMElement radiusRequest = getFirstChildElementWithName(soapEnvelope.getBody(), "radiusRequest");
			HashMap<String, String> radiusParams = this.extractParams(radiusRequest);
			String userId = radiusParams.get("UserID");
			String secureID = radiusParams.get("RSAPassCode");
			result = radiusAuthenticationService.authenticate(userId, secureID);

		} catch (BankFusionException bfe) {
			/*
			 * If Authentication goes fine and failed afterwards, logout the user who was logged in.
			 */
			if (loginRequired) {
				// Only a session opened by this request is logged out before the exception becomes
				// an AxisFault.
				LogoutService logoutService = new LogoutService();
				logoutService.logout(locator, clientIpAddress, null);
			}
			throw AxisFault.makeFault(bfe);

		}

		/*
		 * Logout the user who was logged in for this request.
		 */
		if (loginRequired) {
			// On the normal path the session opened here is closed before the reply is built. A
			// caller-supplied locator stays logged in.
			LogoutService logoutService = new LogoutService();
			logoutService.logout(locator, clientIpAddress, null);
		}
		// The text is chosen by the reply's runtime type; e.g. an AccessReject whose getCode()
		// returns 3 gives "Authentication Failed\n response code:3".
		if (result instanceof AccessAccept) {

			return createStandardBodyElement(inMessage,
					"Authentication Succeeded\n response code:" + ((AccessAccept) result).getCode(), "response");
		} else if (result instanceof AccessReject) {

			return createStandardBodyElement(inMessage,
					"Authentication Failed\n response code:" + ((AccessReject) result).getCode(), "response");
		} else if (result instanceof AccessChallenge) {

			return createStandardBodyElement(inMessage, "Access Challenge\n response code:"
					+ ((AccessChallenge) result).getCode(), "response");

		}
		// Reached when result is null or is any other RadiusResponse type.
		return createStandardBodyElement(inMessage, "No Response received for Authentication Request", "response");

	}

}
