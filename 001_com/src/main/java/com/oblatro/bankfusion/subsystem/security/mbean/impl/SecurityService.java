package com.oblatro.bankfusion.subsystem.security.mbean.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOBranch;
import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.bo.refimpl.IBOUserLoginNode;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.common.util.BankFusionResourceSupport;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceService;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.ISecurityService;
import com.oblatro.bankfusion.subsystem.security.runtime.exception.PassWordInvalidException;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.DBAuthenticationProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.LoginHelper;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.UserPasswordAuthenticationToken;
import com.oblatro.bankfusion.subsystem.security.user.runtime.impl.UserDetailsProvider;
import com.oblatro.bankfusion.subsystem.security.user.runtime.impl.UserSession;
import com.oblatro.bankfusion.subsystem.security.workbench.command.RadiusServerStatusChecker;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.UrlResource;

/**
 * The server's security service, "SecurityService".
 * <p>
 * A login reads the User row with the thread's persistence factory and checks the password with the
 * DBAuthenticationProvider (only that the user is not locked out when the authentication is bypassed). The new
 * session holds an acegi security context whose authorities are the names of the user's permissions
 * (UserDetailsProvider), the user's branch (the one asked for, else the user's f_BRANCHSORTCODE) with its name
 * from the Branch table, the locale asked for (else the user's f_LANGUAGELOCALE and f_COUNTRYLOCALE, else the
 * server's), f_USERTYPE ("N" when not set), f_ZONE, the thread's channel and, with CAS on, the CAS URLs of the
 * thread or of conf/bankfusion.properties. The user's UserLoginNode counts the login, in the thread's
 * transaction. The session is not yet registered: the caller gives it to the UserService.
 * <p>
 * The context of conf/security/securityContext.xml (under the configuration location or on the class path) is
 * loaded when the service starts, and the RadiusServerStatusChecker starts checking the RADIUS servers.
 */
public class SecurityService extends AbstractService implements ISecurityService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(SecurityService.class.getName());

    public static final String SECURITY_SERVICE = "SecurityService";

    /** the security context of the server's parts */
    public static final String SECURITY_CONTEXT = "conf/security/securityContext.xml";

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    private static final String DEFAULT_USER_TYPE = "N";

    private final ThreadLocal<Boolean> fromBPD = new ThreadLocal<Boolean>();

    private final ThreadLocal<Boolean> fromFit = new ThreadLocal<Boolean>();

    private final ThreadLocal<Boolean> artefactScope = new ThreadLocal<Boolean>();

    private GenericXmlApplicationContext context;

    @Override
    protected String getServiceName() {
        return SECURITY_SERVICE;
    }

    @Override
    public void start() {
        final URL url = BankFusionResourceSupport.getResourceLoader().getURLResource(SECURITY_CONTEXT);
        if (url == null) {
            throw new BankFusionException(0, SECURITY_CONTEXT + " is missing");
        }
        context = new GenericXmlApplicationContext(new UrlResource(url));
        final Thread radiusChecker = new Thread(new RadiusServerStatusChecker(), "RadiusServerStatusChecker");
        radiusChecker.setDaemon(true);
        radiusChecker.start();
        super.start();
    }

    @Override
    public void stop() {
        if (context != null) {
            context.close();
            context = null;
        }
        super.stop();
    }

    public ApplicationContext getContext() {
        if (context == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(12200001, new Object[] { SECURITY_SERVICE },
                    logger);
        }
        return context;
    }

    public void setIsFromBPD(Boolean isFromBPD) {
        fromBPD.set(isFromBPD);
    }

    public void setIsFromFit(Boolean isFromFit) {
        fromFit.set(isFromFit);
    }

    public void setIsArtefactScope(Boolean isArtefactScope) {
        artefactScope.set(isArtefactScope);
    }

    /**
     * @return whether the logins of this thread come from the workbench
     */
    public boolean isFromBPD() {
        return Boolean.TRUE.equals(fromBPD.get());
    }

    /**
     * @return whether the logins of this thread come from the FIT tests
     */
    public boolean isFromFit() {
        return Boolean.TRUE.equals(fromFit.get());
    }

    /**
     * @return whether the workbench of this thread's logins works with artefact scopes
     */
    public boolean isArtefactScope() {
        return Boolean.TRUE.equals(artefactScope.get());
    }

    public Map login(String userName, String password, String clientURL, String language, String country,
            String variant, boolean isFromBFTC, boolean byPassAuthentication, String osUserID,
            BankFusionEnvironment environment) {
        return login(userName, password, null, clientURL, language, country, variant, isFromBFTC,
                byPassAuthentication, osUserID, environment);
    }

    public Map login(String userName, String password, String branchSortCode, String clientURL, String language,
            String country, String variant, boolean isFromBFTC, boolean byPassAuthentication, String osUserID,
            BankFusionEnvironment environment) {
        final Map result = new HashMap();
        try {
            final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
            IBOUser user;
            if (byPassAuthentication) {
                user = (IBOUser) factory.findByPrimaryKey("User", userName, true);
                if (user == null) {
                    TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(11400023, new Object[] { userName },
                            logger);
                }
                DBAuthenticationProvider.checkNotLockedOut(user);
            } else {
                user = new DBAuthenticationProvider().checkCredentials(userName, password);
            }
            final String userId = user.getBoID();
            final Map<String, Object> attributes = user.getDataMap();

            final SecurityContext securityContext = new SecurityContextImpl();
            securityContext.setAuthentication(new UserPasswordAuthenticationToken(userId, null,
                    new UserDetailsProvider().getUserPermissions(userId)));

            final String sortCode = branchSortCode != null && branchSortCode.length() > 0 ? branchSortCode
                    : (String) attributes.get("f_BRANCHSORTCODE");
            String branchName = null;
            if (sortCode != null) {
                final IBOBranch branch = (IBOBranch) factory.findByPrimaryKey("Branch", sortCode, true);
                branchName = branch == null ? null : branch.getF_BRANCHNAME();
            }

            final String userType = (String) attributes.get("f_USERTYPE");
            String casRestletUrl = null;
            String casValidateUrl = null;
            if (LoginHelper.isCASAuthEnable()) {
                casRestletUrl = BankFusionThreadLocal.getCASRestletUrl();
                if (casRestletUrl == null) {
                    casRestletUrl = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "CAS_RESTLET_URL", null);
                }
                casValidateUrl = BankFusionThreadLocal.getCASValidateUrl();
                if (casValidateUrl == null) {
                    casValidateUrl = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "CAS_VALIDATE_URL", null);
                }
            }

            final UserSession session = new UserSession(userId, locale(language, country, variant, attributes),
                    userType == null || userType.length() == 0 ? DEFAULT_USER_TYPE : userType, user.getF_ZONE(),
                    sortCode, branchName, channel(), securityContext, casRestletUrl, casValidateUrl);
            countLogin(userId);
            result.put(USER_SESSION, session);
            if (logger.isInfoEnabled()) {
                logger.info("User " + userId + " logged in from " + clientURL
                        + (osUserID == null ? "" : " (" + osUserID + ")") + (isFromBFTC ? " through BFTC" : ""));
            }
        } catch (PassWordInvalidException exception) {
            result.put(ERROR, new BankFusionException(11400135, exception.getMessage(), exception));
        } catch (com.oblatro.bankfusion.common.exception.BankFusionException exception) {
            result.put(ERROR, exception instanceof BankFusionException ? exception
                    : new BankFusionException(exception.getMessageNumber(), exception.getMessage(), exception));
        }
        return result;
    }

    /**
     * @return the locale asked for, else the user's, else the server's
     */
    private static Locale locale(String language, String country, String variant, Map<String, Object> attributes) {
        if (language != null && language.length() > 0) {
            return new Locale(language, country == null ? "" : country, variant == null ? "" : variant);
        }
        final Object userLanguage = attributes.get("f_LANGUAGELOCALE");
        if (userLanguage != null && userLanguage.toString().length() > 0) {
            final Object userCountry = attributes.get("f_COUNTRYLOCALE");
            return new Locale(userLanguage.toString(), userCountry == null ? "" : userCountry.toString());
        }
        return Locale.getDefault();
    }

    /**
     * @return the source ID of the channel of the thread's message
     */
    private static String channel() {
        final String channel = BankFusionThreadLocal.getChannel();
        if (channel != null) {
            return channel;
        }
        final IMessagingHeader header = BankFusionThreadLocal.getMessagingHeader();
        return header == null ? null : header.getSourceID();
    }

    /**
     * Adds the login to the user's UserLoginNode, made if the user has none; committed at once, as LoginCommand
     * takes a login refused by the second factor back off the count in a transaction of its own.
     */
    private static void countLogin(String userId) {
        final IPersistenceObjectsFactory factory = ((IPersistenceService) ServiceManagerFactory.getInstance()
                .getServiceManager().getServiceForName("PersistenceService")).getPrivatePersistenceFactory(false);
        try {
            factory.beginTransaction();
            final List nodes = factory.findByQuery("UserLoginNode", "WHERE f_USERNAME=?",
                    Collections.singletonList(userId), null, true);
            if (nodes.isEmpty()) {
                final IBOUserLoginNode node = (IBOUserLoginNode) factory.getStatelessNewInstance("UserLoginNode");
                node.getDataMap().put("f_USERNAME", userId);
                node.setF_LOGINCOUNT(1);
                factory.create("UserLoginNode", node);
            } else {
                final IBOUserLoginNode node = (IBOUserLoginNode) nodes.get(0);
                node.setF_LOGINCOUNT(node.getF_LOGINCOUNT() + 1);
            }
            factory.commitTransaction();
        } finally {
            factory.closePrivateSession();
        }
    }
}
