/*
 * Authenticates each incoming SOAP request from its header, then hands the request to the web
 * service service to run the microflow and returns that result as the response body. The
 * authentication element supplies a user locator, user name, password and pass code. A locator
 * with a live session is reused as is. A locator without a session is treated as a CAS
 * ticket-granting ticket and logged in through CAS. Otherwise the user logs in with credentials
 * held by the encryption service, or with a password plus a secondary pass code check. An optional
 * BFHeader supplies zone and correlation ID for the thread-local context, and a session opened by
 * a plain login is logged out after the microflow runs.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.runtime.HelperFactory;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.encryption.client.data.EncryptedData;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IWebServiceServiceFactory;
import com.oblatro.bankfusion.subsystem.messaging.webservice.LoginHelperFactory;
import com.oblatro.bankfusion.subsystem.messaging.webservice.WSImplementationFacotry;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.WebServiceInvokationException;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.IEncryptionService;
import com.oblatro.bankfusion.subsystem.security.ILoginHelper;
import com.oblatro.bankfusion.subsystem.security.ISecondaryAuthenticator;
import com.oblatro.bankfusion.subsystem.security.ISecurityService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.CASAuthenticationProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptionSupport;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.EncryptionSupportFactory;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMException;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents the service that exposed in the server. The
 * service/method used to validate the request from the client. Based on this
 * validation, it will execute the microflow.
 */
public class ExecuteMicroflowReceiver extends SecurityAxisMessageReceiver {

    private static final Log LOG = LogFactory.getLog(ExecuteMicroflowReceiver.class.getName());

    /**
     * Resolves the implementation through getWebServiceService and ignores the message, so a
     * service set with setWebServiceService also applies to the receiver's lookups.
     */
    private static WSImplementationFacotry factory = new WSImplementationFacotry() {

        @Override
        public Object getImplementation(final MessageContext inMessage) {
            return getWebServiceService();
        }
    };

    /**
     * This contructs the ExecuteMicroflowReceiver.
     */
    public ExecuteMicroflowReceiver() {
        super(factory);
    }

    /**
     * provider, loginHelperWithTGT, loginHelper and userService are each created on first need,
     * then reused by this instance for later requests; the setters let them be supplied
     * beforehand.
     */
    private CASAuthenticationProvider provider = null;

    private ILoginHelper loginHelperWithTGT = null;

    private com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginHelper loginHelper = null;

    private IUserService userService = null;

    /**
     * Kept as text; only the value "0" selects the non-encrypted header lookup. If still null at
     * the first request, it is read once from the properties with default "0".
     */
    private String encryptionLevel = null;

    /**
     * Service URL sent to CAS both when requesting a service ticket and when validating it;
     * defaults to "localhost" when the property is absent.
     */
    private String casServiceUrl = null;

    /**
     * Static, so a value set through setWebServiceService applies to all instances; while it is
     * null, every lookup goes to IWebServiceServiceFactory.
     */
    private static IWebServiceService webServiceService = null;

    /**
     * Steps run in a fixed order: find the authentication element, read credentials and CAS
     * settings, read the optional BFHeader, decide whether a login is needed, log in, fill the
     * thread-local context from the locator, then execute. The raw Iterator over header children
     * is why unchecked warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected OMElement createResponseBodyElement(final MessageContext inMessage, final MessageContext outMessage) throws Throwable {
        final SOAPHeader soapHeader = getSoapHeader(inMessage);
        OMElement authElement = null;

        if (encryptionLevel == null) {
            encryptionLevel = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "webservice.encryption.level", "0");
        }

        // With encryption on, the header's children are scanned directly: non-element children are
        // skipped and names compare ignoring case, so "Authentication" also matches. At level "0"
        // the helper lookup by name is used instead.
        if (!"0".equals(encryptionLevel)) {// If encryption is enabled
            for (final Iterator iter = soapHeader.getChildren(); iter.hasNext();) {
                final Object element = iter.next();
                if (element instanceof OMElement) {
                    if (((OMElement) element).getLocalName().equalsIgnoreCase("authentication")) {
                        authElement = (OMElement) element;
                        break;
                    }
                }
            }
        } else {
            authElement = getFirstChildElementWithName(soapHeader, "authentication");
        }
        // Either branch leaves authElement null when nothing matches, and the request is rejected
        // before any login is attempted.
        if (authElement == null) {
            throw new AxisFault("Missing authentication element");
        }

        // Pre-authentication through CAS tickets is supported.
        final HashMap<String, String> params = extractParams(authElement);
        if (loginHelper == null) {
            loginHelper = LoginHelperFactory.getInstance().getLoginHelper();
        }

        String userLocator = params.get("userLocator");
        String userName = params.get("userName");
        final String password = params.get("password");
        String passCode = params.get("passCode");
        // The CAS URLs have no default and are read on every request, although only the
        // ticket-granting-ticket path uses them.
        final String casRestletUrl = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "CAS_RESTLET_URL", null);
        final String casValidateUrl = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "CAS_VALIDATE_URL", null);

        if (null == casServiceUrl)
            casServiceUrl = BankFusionPropertySupport.getProperty("conf/bankfusion.properties", "SERVICE_URL_FOR_CAS", "localhost");

        // BFHeader is optional; without it, zone and correlationID stay null and the thread-local
        // zone and correlation ID are left untouched.
        final OMElement bfHeader = getFirstChildElement(soapHeader, "BFHeader");
        String zone = null;
        String correlationID = null;
        if (bfHeader != null) {
            final HashMap<String, String> headerParams = extractParams(bfHeader);
            zone = headerParams.get("zone");
            correlationID = headerParams.get("correlationID");
        }

        // True when no locator was sent or UserService has no session for it.
        final boolean loginRequired = isLoginRequired(userLocator);
        // When the servlet request is available, the address gets the remote port appended; for
        // example, address A and port 51234 give "A:51234", which is the form passed to login and
        // logout.
        String clientIpAddress = (String) inMessage.getProperty(MessageContext.REMOTE_ADDR);
        final HttpServletRequest httpRequest = (HttpServletRequest) inMessage.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        if (httpRequest != null) {
            final StringBuffer clientIpAddressBuffer = new StringBuffer(clientIpAddress);
            clientIpAddressBuffer.append(':');
            clientIpAddressBuffer.append(httpRequest.getRemotePort());
            clientIpAddress = clientIpAddressBuffer.toString();
        }
        boolean loginWithTGT = false;
        if (loginRequired) {
            // A non-empty locator reaching here has no session, so it is used as a CAS
            // ticket-granting ticket. It is exchanged for a service ticket, the ticket is
            // validated to obtain the user name, and the user is then logged in under that same
            // locator without a password check.
            if (userLocator != null && !userLocator.isEmpty()) {
                loginWithTGT = true;
                if (provider == null) {
                    provider = new CASAuthenticationProvider();
                }

                String serviceTkt = provider.getServiceTicket(casRestletUrl, userLocator, casServiceUrl);

                // A missing service ticket and a missing user name end in the same
                // authentication-failure message, event 11400013, which the password path below
                // also uses.
                if (null == serviceTkt) {
                    throw new AxisFault(
                            BankFusionMessages.getInstance().getFormattedEventMessage(
                                    11400013, null, null, true));
                }

                userName = provider.getUserName(casValidateUrl, serviceTkt, casServiceUrl);

                if (null == userName) { // If cas server is not able
                    // generate username then the user
                    // tried to use some invalid TGT
                    // ticket to log in.So we throw
                    // authentication failed exception.
                    throw new AxisFault(
                            BankFusionMessages.getInstance().getFormattedEventMessage(
                                    11400013, null, null, true));
                }
                // Now log the user in with the TGT id as user locator.
                if (loginHelperWithTGT == null) {
                    loginHelperWithTGT = (ILoginHelper) HelperFactory.getInstance().getInstanceOfClass(HelperFactory.LOGIN_HELPER);
                }
                loginHelperWithTGT.setClientIP(clientIpAddress);
                final IPersistenceObjectsFactory fac = BankFusionThreadLocal.getPersistanceFactory();
                // The CAS login runs inside its own transaction on the thread's persistence
                // factory; if the login throws, commitTransaction is not reached.
                fac.beginTransaction();
                loginHelperWithTGT.loginWithByPassingAuthentication(userName, new ObjectLocator(userLocator));
                fac.commitTransaction();
            } else {

                // Without a locator, the user name is first tried as a key for stored encrypted
                // credentials; any exception from retrieve means it is treated as a plain user
                // name.
                final EncryptionSupport encrytionSupport = EncryptionSupportFactory.getEncryptionSupport();

                final IEncryptionService encryptionService = encrytionSupport.getEncryptionService();
                EncryptedData data = null;
                boolean isEncryptedCredential = true;
                try {
                    data = encryptionService.retrieve(userName);
                } catch (final Exception ex) {
                    isEncryptedCredential = false;
                }
                // Stored credentials are used only when retrieval succeeded, returned data with a
                // user name, and the locator is null. An empty-string locator therefore skips them
                // and takes the password path, and the stored-credentials path ignores the
                // password and pass code fields.
                if (isEncryptedCredential && data != null && data.getUserName() != null && userLocator == null) {
                    userLocator = loginHelper.login(data.getUserName(), data.getDecryptedPassword(), clientIpAddress, null, null);
                }

                else {

                    // A plain login needs a password. After it succeeds, the pass code is checked
                    // through the secondaryAuthenticator bean in the SecurityService context.
                    if (password == null) {
                        LOG.error("Password is null");
                        throw new AxisFault(
                                BankFusionMessages.getInstance().getFormattedEventMessage(
                                        11400013, null, null, true));
                    }

                    // Now getting the userLocater using Normal
                    // Username,password.So call login(userName, password,
                    // clientID)
                    userLocator = loginHelper.login(userName, password, clientIpAddress, null, null);

                    // Even after authenticating with Bankfusion system
                    // login
                    // radius authenticate to verify the passcode(token)

                    final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
                    final ISecurityService securityService = (ISecurityService) serviceManager.getServiceForName("SecurityService");
                    final ISecondaryAuthenticator secondaryAuth = (ISecondaryAuthenticator) securityService.getContext().getBean("secondaryAuthenticator");
                    final Map radiusResponse = secondaryAuth.authenticate(userName, passCode);

                    // Any ERROR entry logs out the session opened just above before the request is
                    // rejected, so a failed pass code leaves no session behind.
                    if (radiusResponse.get("ERROR") != null) {
                        // logout earlier login,as secondary radius
                        // authentication failed.
                        this.logout(userLocator, clientIpAddress);
                        throw new AxisFault(
                                BankFusionMessages.getInstance().getFormattedEventMessage(
                                        11400013, null, null, true));

                    }
                }

            }

        }
        // This code verifies the user details and throws the
        // expection, if any.If the user details are not correct it
        // prevents the user locator from going further.
        loginHelper.populateThreadLocal(userLocator);
        // Zone and correlation ID are stored only when present, non-empty and not "?"; for
        // example, a zone of "?" leaves the thread's zone as it was.
        if (zone != null && !zone.isEmpty()) {
            if (!zone.equalsIgnoreCase("?")) {
                BankFusionThreadLocal.setUserZone(zone);
            }
        }
        if (correlationID != null && (!"".equalsIgnoreCase(correlationID))) {
            if (!(correlationID.equalsIgnoreCase("?"))) {
                BankFusionThreadLocal.setCorrelationID(correlationID);
            }
        }
        // The finally block logs out a session this call opened by password or stored credentials,
        // even when the microflow fails; CAS logins and reused sessions stay open.
        try {
            return executeMicroflow(inMessage, outMessage, getSOAPFactory(inMessage), userLocator);
        } finally {
            if (loginRequired && !loginWithTGT) {
                logout(userLocator, clientIpAddress);
            }
        }
    }

    /**
     * A WebServiceInvokationException is unwrapped to its cause when it has one, so the fault
     * carries the underlying error rather than the wrapper.
     */
    private OMElement executeMicroflow(final MessageContext inMessage, final MessageContext outMessage, final SOAPFactory soapFactory, final String userLocator)
            throws AxisFault {
        try {
            return getWebServiceService().invoke(inMessage, outMessage, soapFactory, userLocator);
        } catch (final WebServiceInvokationException wsie) {
            throw AxisFault.makeFault(wsie.getCause() == null ? wsie : wsie.getCause());
        }
    }

    /**
     * Returns false only when the locator is non-empty and UserService finds a session for it; a
     * null or empty locator always needs a login.
     */
    private Boolean isLoginRequired(final String userLocator) throws AxisFault, OMException {
        if (userLocator != null && userLocator.length() != 0) {
            if (userService == null) {
                final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
                userService = (IUserService) serviceManager.getServiceForName("UserService");
            }

            if (userService.getUserSession(new ObjectLocator(userLocator)) == null) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * A new LogoutService is created for each call, and the third logout argument is passed as
     * null.
     */
    private void logout(final String userLocator, final String clientIpAddress) {
        final LogoutService logoutService = new LogoutService();
        logoutService.logout(userLocator, clientIpAddress, null);
    }

    /**
     * The factory result is not stored, so while no service has been set, each call asks
     * IWebServiceServiceFactory again.
     */
    private static IWebServiceService getWebServiceService() {
        if (webServiceService == null) {
            return IWebServiceServiceFactory.getIWebServiceService();
        }
        return webServiceService;
    }

    /**
     * To set provider instance
     * 
     * @param provider the provider to set
     */
    public void setProvider(final CASAuthenticationProvider provider) {
        this.provider = provider;
    }

    /**
     * To set LoginHelper instance
     * 
     * @param loginHelperWithTGT the loginHelperWithTGT
     */
    public void setLoginHelperWithTGT(final ILoginHelper loginHelperWithTGT) {
        this.loginHelperWithTGT = loginHelperWithTGT;
    }

    /**
     * To set LoginHelper instance
     * 
     * @param loginHelper the loginHelper
     */
    public void setLoginHelper(final com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginHelper loginHelper) {
        this.loginHelper = loginHelper;
    }

    /**
     * setter method for userService
     * 
     * @param userService the userService to set
     */
    public void setUserService(final IUserService userService) {
        this.userService = userService;
    }

    /**
     * Set encryption level; "0" means no encryption.
     * 
     * @param encryptionLevel the encryptionLevel to set
     */
    public void setEncryptionLevel(final String encryptionLevel) {
        this.encryptionLevel = encryptionLevel;
    }

    /**
     * setter method for casServiceUrl
     * 
     * @param casServiceUrl the casServiceUrl to set
     */
    public void setCasServiceUrl(final String casServiceUrl) {
        this.casServiceUrl = casServiceUrl;
    }

    /**
     * Sets the webServiceService.
     * 
     * @param webServiceService The webServiceService to set.
     */
    public static void setWebServiceService(final IWebServiceService webServiceService) {
        // Because the field is static, this changes the service that every receiver instance looks
        // up from then on.
        ExecuteMicroflowReceiver.webServiceService = webServiceService;
    }

}
