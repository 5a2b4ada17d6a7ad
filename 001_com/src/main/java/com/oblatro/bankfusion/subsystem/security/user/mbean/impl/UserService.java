package com.oblatro.bankfusion.subsystem.security.user.mbean.impl;

import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's user service, "UserService": the sessions of the logged-in users by the string form of their
 * locators, and the locators each user is signed on to the applications with (single sign-on), by user ID. A
 * locator made here is this server's host ID with a new GUID; a CAS ticket is a locator of its own. The sessions
 * live until they are removed at logout, or until the service stops. Safe for concurrent use.
 */
public class UserService extends AbstractService implements IUserService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(UserService.class.getName());

    public static final String USER_SERVICE = "UserService";

    /** the prefix of the tickets of getCASUserRegistration */
    private static final String TICKET_PREFIX = "TGT-";

    /** the sessions by locator */
    private final Map<String, IUserSession> sessions = new ConcurrentHashMap<String, IUserSession>();

    /** the locators signed on, by user ID, in the order of sign-on */
    private final Map<String, Set<String>> signedOn = new ConcurrentHashMap<String, Set<String>>();

    @Override
    protected String getServiceName() {
        return USER_SERVICE;
    }

    @Override
    public void stop() {
        sessions.clear();
        signedOn.clear();
        super.stop();
    }

    public IUserSession getUserSession(ObjectLocator userLocator) {
        if (userLocator == null || userLocator.getStringRepresentation() == null) {
            return null;
        }
        return sessions.get(userLocator.getStringRepresentation());
    }

    public String getUserRegistration(IUserSession userSession) {
        final String reference = GUIDGen.getNewGUID();
        final ObjectLocator locator = new ObjectLocator(
                ServiceManagerFactory.getInstance().getServiceManager().getHostID(), reference, null);
        registerUserSession(locator, userSession);
        return reference;
    }

    /**
     * The session is the thread's (set by the login). This server issues the ticket itself: it is valid here
     * only, and the client keeps it as it keeps any locator.
     */
    public String getCASUserRegistration(boolean persistTokenForClient) {
        final IUserSession userSession = BankFusionThreadLocal.getUserSession();
        if (userSession == null) {
            return null;
        }
        final String ticket = TICKET_PREFIX + GUIDGen.getNewGUID();
        registerUserSession(new ObjectLocator(ticket), userSession);
        if (logger.isDebugEnabled()) {
            logger.debug("Ticket for " + userSession.getUserId() + (persistTokenForClient ? ", kept by the client" : ""));
        }
        return ticket;
    }

    public void registerUserSession(ObjectLocator userLocator, IUserSession userSession) {
        sessions.put(userLocator.getStringRepresentation(), userSession);
        if (logger.isInfoEnabled()) {
            logger.info("Session of " + userSession.getUserId() + " registered");
        }
    }

    public void signOnToApplication(String userId, String userLocator) {
        final Set<String> locators = signedOn.computeIfAbsent(userId, id -> new LinkedHashSet<String>());
        synchronized (locators) {
            locators.remove(userLocator);
            locators.add(userLocator);
        }
    }

    public void replicateUser(IUserSession userSession, ObjectLocator userLocator) {
        sessions.put(userLocator.getStringRepresentation(), userSession);
    }

    public List<ObjectLocator> getUserLocatorAsList(String userId) {
        final List<ObjectLocator> list = new ArrayList<ObjectLocator>();
        final Set<String> locators = userId == null ? null : signedOn.get(userId);
        if (locators != null) {
            synchronized (locators) {
                for (String locator : locators) {
                    if (sessions.containsKey(locator)) {
                        list.add(new ObjectLocator(locator));
                    }
                }
            }
        }
        return list;
    }

    /**
     * @return the locator of the user's latest session signed on, null if the user is not signed on
     */
    public ObjectLocator getUserLocatorAsObject(String userId) {
        final List<ObjectLocator> locators = getUserLocatorAsList(userId);
        return locators.isEmpty() ? null : locators.get(locators.size() - 1);
    }

    /**
     * @return the string form of getUserLocatorAsObject
     */
    public String getUserLocator(String userId) {
        final ObjectLocator locator = getUserLocatorAsObject(userId);
        return locator == null ? null : locator.getStringRepresentation();
    }

    public IUserSession removeUserSession(ObjectLocator userLocator) {
        final String locator = userLocator.getStringRepresentation();
        final IUserSession userSession = locator == null ? null : sessions.remove(locator);
        if (userSession != null) {
            final Set<String> locators = signedOn.get(userSession.getUserId());
            if (locators != null) {
                synchronized (locators) {
                    locators.remove(locator);
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("Session of " + userSession.getUserId() + " removed");
            }
        }
        return userSession;
    }

    public List<IUserSession> getUserSessions(String userId) {
        final List<IUserSession> list = new ArrayList<IUserSession>();
        for (IUserSession userSession : sessions.values()) {
            if (userSession.getUserId().equals(userId) && !list.contains(userSession)) {
                list.add(userSession);
            }
        }
        return list;
    }
}
