/*
 * Both ways in read the clientIP field, so setClientIP must come first for the address to be used.
 * login fills a command 20 request with the user ID, password, TRUE and the IP, runs it through
 * CommandExecuter, and returns the response data as a string or rethrows it when it is a
 * BankFusionException. loginWithByPassingAuthentication checks the IP with IPTrafficRestrictor,
 * gets the session from SecurityService.login without a password, then registers it with
 * UserService under the caller's locator and signs it on. The field makes an instance stateful:
 * threads sharing one instance share the address.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.CommandHelper;
import com.oblatro.bankfusion.common.command.ICommandRequest;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.ILoginHelper;
import com.oblatro.bankfusion.subsystem.security.ISecurityService;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs users in for the server's own parts. A login with a password runs the login command (20) as a platform
 * client from the client IP set, and so is checked, audited and registered like any login; a login with the
 * authentication bypassed asks the SecurityService for the session and registers it under the locator given
 * (a CAS ticket), signed on. CAS is on when CASAuthenticationEnabled is TRUE in conf/bankfusion.properties.
 */
public class LoginHelper implements ILoginHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(LoginHelper.class.getName());

    /**
     * Null until setClientIP is called; login then sends null as the address and
     * loginWithByPassingAuthentication skips the IP check.
     */
    private String clientIP;

    /**
     * @return whether the users sign on through CAS
     */
    public static boolean isCASAuthEnable() {
        // Boolean.parseBoolean ignores case after the trim, so "true" or "TRUE" turns CAS on; the
        // default, a missing property or any other text gives false.
        return Boolean.parseBoolean(BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
                "CASAuthenticationEnabled", "FALSE").trim());
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String login(String userId, String password) {
        // Command 20 takes its inputs from the request's data map by numeric key; the client IP
        // goes under both 483 and 524.
        final ICommandRequest loginRequest = new CommandHelper(20);
        final HashMap loginParameters = loginRequest.getData();
        loginParameters.put("048", userId);
        loginParameters.put("049", password);
        loginParameters.put("159", Boolean.TRUE);
        loginParameters.put("483", clientIP);
        loginParameters.put("524", clientIP);
        final ICommandResponse response = (ICommandResponse) CommandExecuter.executeCommand(loginRequest)
                .getOutgoingMessage();
        final Object data = response.getData();
        // A failed login comes back as the response data rather than being thrown, so it is
        // rethrown here; otherwise the data is the returned string.
        if (data instanceof BankFusionException) {
            throw (BankFusionException) data;
        }
        return (String) data;
    }

    public void loginWithByPassingAuthentication(String userId, ObjectLocator userLocator) {
        if (clientIP != null) {
            IPTrafficRestrictor.checkIPTraffic(clientIP);
        }
        final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        final ISecurityService securityService = (ISecurityService) serviceManager.getServiceForName("SecurityService");
        // The password is null here; the SecurityService does the login with the thread's
        // environment instead of the login command.
        final Map result = securityService.login(userId, null, null, clientIP, null, null, null, false, true, null,
                BankFusionThreadLocal.getBankFusionEnvironment());
        // Errors come back in the map under ERROR, so one is thrown before any session is read or
        // registered.
        if (result.get(ISecurityService.ERROR) != null) {
            throw (BankFusionException) result.get(ISecurityService.ERROR);
        }
        final IUserSession userSession = (IUserSession) result.get(ISecurityService.USER_SESSION);
        final IUserService userService = (IUserService) serviceManager.getServiceForName("UserService");
        // The session is registered under the locator before the sign-on, which receives the
        // locator's string form.
        userService.registerUserSession(userLocator, userSession);
        userService.signOnToApplication(userSession.getUserId(), userLocator.getStringRepresentation());
        if (logger.isInfoEnabled()) {
            logger.info("User " + userSession.getUserId() + " signed on by ticket from " + clientIP);
        }
    }
}
