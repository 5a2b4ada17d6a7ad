/*
 * Answers a SOAP call with whether DFA support is enabled, after authenticating the caller from
 * the authentication element in the SOAP header. With a userLocator it reuses that existing
 * session. Without one, it logs in with userName and password and runs a secondary authentication
 * with passCode, logging out again if that check reports an error. It then asks the
 * DFAIndicatorService from the factory and returns its Boolean as text. A session this call
 * created itself is logged out both on success and when the service throws a BankFusionException.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IDFAIndicatorService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginHelper;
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

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.transport.http.HTTPConstants;

/**
 * This class is used to receive webservice axis messages via the DFA Indicator web service and tells
 * the caller whether DFA support is enabled. 
 * 
 *
 */
public class DFAIndicatorReceiver extends SecurityAxisMessageReceiver {

    /**
     * Gives out a new DFAIndicatorService on each call; the factory is passed to the superclass.
     */
    private static WSImplementationFacotry factory = new WSImplementationFacotry() {
        public Object getImplementation(MessageContext inMessage) {
            return new DFAIndicatorService();
        }
    };

    public DFAIndicatorReceiver() {
        super(factory);
    }

    /**
     * The outgoing context is not used; the reply depends on the incoming message alone.
     */
    protected OMElement createResponseBodyElement(MessageContext inMessage, MessageContext outMessage) throws Throwable {
        return createResponseBodyElement(inMessage);
    }
    
    protected OMElement createResponseBodyElement(MessageContext inMessage) throws Throwable {
        SOAPHeader soapHeader = getSoapHeader(inMessage);
        inMessage.getEnvelope();
        OMElement authElement = null;
        
        // determine if the server is expecting a signed / encrypted HTTP header
        String encryptionLevel = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "webservice.encryption.level", "0");
        
        // At any encryption level other than "0", the header children are scanned and the first
        // element whose local name matches "authentication", ignoring case, is taken. At level "0"
        // the element is found by the helper's lookup by name.
        if (!encryptionLevel.equals("0")) {
            // look for the OMElement with the authentication local name, ignoring case
            Iterator iter = soapHeader.getChildren();
            Object element;
            while (iter.hasNext()) {
                element = iter.next();
                if (element instanceof OMElement) {
                    if (((OMElement)element).getLocalName().equalsIgnoreCase("authentication")) {
                        authElement = (OMElement)element;
                        break;
                    }
                }
            }
        } else {
            // without encryption, the authentication element can be looked up directly
            authElement = getFirstChildElementWithName(soapHeader, "authentication");
        }
        
        if (authElement == null) {
            throw new AxisFault("Missing authentication element");
        }
        String name = null;
        String password = null;
        String secureIdCode = null;
        String userLocator = null;

        HashMap<String,String> params = extractParams(authElement);
        name = (String) params.get("userName");
        password = (String) params.get("password");
        userLocator = (String) params.get("userLocator");
        secureIdCode = (String) params.get("passCode");
        // userName and password are required even when a userLocator is supplied. passCode may be
        // null.
        if (name == null) {
            throw new AxisFault("Empty mandatory header parameter: userName");
        }
        if (password == null) {
            throw new AxisFault("Empty mandatory header parameter: password");
        }

        HttpServletRequest httpRequest = (HttpServletRequest) inMessage.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
     
        // When the servlet request is present, the remote port is appended: remote port 51234
        // gives the address followed by ":51234". This combined string is passed to both login and
        // logout.
        String clientIpAddress = (String) inMessage.getProperty(MessageContext.REMOTE_ADDR);
        if (httpRequest != null) {
            clientIpAddress = clientIpAddress + ":" + httpRequest.getRemotePort();
        }
        
        boolean loginRequired = true;
        String locator = null;
        
        // An empty locator is handled like a missing one. A locator that yields no session returns
        // an ordinary response body, not a fault. A valid locator sets loginRequired to false, so
        // this call never logs that session out.
        if (userLocator != null && !userLocator.equals("")) {
            ILoginHelper loginHelper = LoginHelperFactory.getInstance().getLoginHelper();
            loginHelper.populateThreadLocal(userLocator);
            if (BankFusionThreadLocal.getUserSession() == null) {
                return createStandardBodyElement(inMessage, "Invalid user locator provided, cannot proceed", "response");
            } else {
                loginRequired = false;
            }
        } else {
            ILoginHelper loginHelper = LoginHelperFactory.getInstance().getLoginHelper();
            // The login happens before the secondary check, so a failed check must log out the
            // locator just created.
            locator = loginHelper.login(name, password, clientIpAddress, null, null);
            
            loginRequired = true;
            IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
            ISecurityService securityService = (ISecurityService) serviceManager.getServiceForName("SecurityService");

            ISecondaryAuthenticator secondaryAuth = (ISecondaryAuthenticator) securityService.getContext().getBean("secondaryAuthenticator");
            
            Map radiusResponse =  secondaryAuth.authenticate(name, secureIdCode);
            
            // Only the presence of an ERROR key counts as a failure. The session is logged out
            // before the fault carrying message 11400013 is thrown.
            if(radiusResponse.get("ERROR") != null){
                LogoutService logoutService = new LogoutService();
                logoutService.logout(locator, clientIpAddress, null);
                
                throw new AxisFault(BankFusionMessages.getInstance().getFormattedEventMessage(11400013, null, null, true));
            }
        }
        
        // The service is obtained through the inherited implementationFacotry field, not the
        // static factory above.
        IDFAIndicatorService DFAIndicatorService = (IDFAIndicatorService) implementationFacotry.getImplementation(inMessage);
        
        Boolean result = null;
        try {
            result = DFAIndicatorService.getDFAIndicator();
        } catch (BankFusionException bfe) {
            if ( loginRequired ){
                LogoutService logoutService = new LogoutService();
                logoutService.logout(locator, clientIpAddress, null);
            }
            throw AxisFault.makeFault(bfe);
        }
        
        // On success, a session created by this call is closed before the reply is built. A reused
        // session is left open.
        if (loginRequired) {
            LogoutService logoutService = new LogoutService();
            logoutService.logout(locator, clientIpAddress, null);
        }
       
        // The Boolean is sent as its toString text, either "true" or "false".
        return createStandardBodyElement(inMessage, result.toString(), "response");
    }
}
