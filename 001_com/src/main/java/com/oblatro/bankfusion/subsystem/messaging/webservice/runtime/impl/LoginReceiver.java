/*
 * Handles a SOAP login. It finds the authentication header element, reads the user name, password,
 * pass code, application id and OS user id from it, and builds the client address from the
 * REMOTE_ADDR property plus the HTTP remote port. It then logs in through a LoginService from the
 * static factory and checks the pass code with a secondary authenticator. If that check reports an
 * error, the new session is logged out again and an AxisFault is thrown. On success, the user
 * locator from the login becomes the text of a "response" body element.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.WSImplementationFacotry;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.BankFusionLoginFault;
import com.oblatro.bankfusion.subsystem.security.ISecondaryAuthenticator;
import com.oblatro.bankfusion.subsystem.security.ISecurityService;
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

public class LoginReceiver extends SecurityAxisMessageReceiver  {

    private static WSImplementationFacotry factory = new WSImplementationFacotry() {

        
        public Object getImplementation(MessageContext inMessage) {
            return new LoginService();    
        }
    };
    
    /**
     * Either set through setSecondaryAuthenticator or looked up on first use from the security
     * service's "secondaryAuthenticator" bean.
     */
    private ISecondaryAuthenticator secondaryAuth;
    
    public LoginReceiver() {
        super(factory);
    }
    
    /** 
     * @see com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl.SecurityAxisMessageReceiver#createResponseBodyElement(org.apache.axis2.context.MessageContext, org.apache.axis2.context.MessageContext)
     */
    protected OMElement createResponseBodyElement(MessageContext inMessage,
            MessageContext outMessage) throws Throwable {
        return createResponseBodyElement(inMessage);
    }
    
	protected OMElement createResponseBodyElement(MessageContext inMessage)
			throws Throwable {

		SOAPHeader soapHeader = getSoapHeader(inMessage);
        // Any value other than "0" switches to scanning every header child and taking the first
        // element whose local name matches "authentication" ignoring case. With "0", the name
        // lookup helper is used instead.
        String encryptionLevel = BankFusionPropertySupport.getProperty("conf/bankfusion.properties","webservice.encryption.level","0");
		OMElement authElement = null;
        if(!encryptionLevel.equals("0")){
            Iterator iter = soapHeader.getChildren();
            while(iter.hasNext()){
                Object element = iter.next();
                if(element instanceof OMElement){
                    if(((OMElement)element).getLocalName().equalsIgnoreCase("authentication")){
                       authElement=(OMElement)element;
                       break;
                    }
                }
            }
        }else{
            authElement = getFirstChildElementWithName(soapHeader,
                    "authentication"); //$NON-NLS-1$
        }
        
        if (authElement == null) {
            throw new AxisFault("Missing authentication element"); //$NON-NLS-1$
        }
        
        String name = null;
        String password = null;
        
        // Only userName and password are required. passCode, ApplicationID and OSUserID may be
        // null and are passed on as they are.
        HashMap<String, String> params = extractParams(authElement);
        	name = (String) params.get("userName"); //$NON-NLS-1$
            password = (String) params.get("password");
		String secureIdCode =  (String) params.get("passCode"); //$NON-NLS-1$
        String applicationID = (String) params.get("ApplicationID"); //$NON-NLS-1$
        String OSUserID      = (String) params.get("OSUserID");

		if (name == null) {
			throw new AxisFault(
					"Empty mandatory header parameter: userName"); //$NON-NLS-1$
		}
		if (password == null) {
			throw new AxisFault(
					"Empty mandatory header parameter: password"); //$NON-NLS-1$
		}

        HttpServletRequest httpRequest = (HttpServletRequest) inMessage.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        String clientIpAddress = (String) inMessage.getProperty("REMOTE_ADDR");
        if (httpRequest!=null) {
            clientIpAddress += (":" + httpRequest.getRemotePort());
        }

		final ILoginService loginService = (ILoginService) implementationFacotry
                .getImplementation(inMessage);
        String responseText = null;
        try{
            responseText = loginService.login(name, password, clientIpAddress, OSUserID, applicationID);
            
            // The secondary check runs only after the primary login has returned, so a login that
            // throws never reaches it.
            ISecondaryAuthenticator secondaryAuth = getSecondaryAuthenticator();
            
            Map radiusResponse = secondaryAuth.authenticate(name, secureIdCode);
                
            // Any non-null "ERROR" entry counts as failure. The session just created is logged out
            // with the same address and application id before the fault carrying event message
            // 11400013 is thrown.
            if(radiusResponse.get("ERROR") != null) {
                LogoutService logoutService =  new LogoutService();
                logoutService.logout(responseText, clientIpAddress, applicationID);
                throw new AxisFault(BankFusionMessages.getInstance().getFormattedEventMessage(11400013,null,null,true));   
            }
        }
        catch (BankFusionLoginFault bankFusionLoginFault){
            // Login failures from LoginService are rethrown as an AxisFault built from the fault.
            throw AxisFault.makeFault(bankFusionLoginFault);
        }
		return createStandardBodyElement(inMessage, responseText, "response"); //$NON-NLS-1$
	}

    public void setSecondaryAuthenticator(ISecondaryAuthenticator secondaryAuth) {
        this.secondaryAuth = secondaryAuth;
    }

    /**
     * If no authenticator was set, the bean is looked up once and kept in the field for later
     * calls.
     */
    public ISecondaryAuthenticator getSecondaryAuthenticator() {
        if(secondaryAuth == null) {
            final IServiceManager serviceManager  = ServiceManagerFactory.getInstance().getServiceManager();
            ISecurityService securityService = (ISecurityService) serviceManager.getServiceForName("SecurityService");
            secondaryAuth = (ISecondaryAuthenticator) securityService.getContext().getBean("secondaryAuthenticator");
        }
        return secondaryAuth;
    }
}
