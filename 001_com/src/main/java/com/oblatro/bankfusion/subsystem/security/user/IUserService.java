package com.oblatro.bankfusion.subsystem.security.user;

import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;

import java.util.List;

/**
 * The sessions of the logged-in users, by user locator, and the users signed on to the applications
 * ("UserService").
 */
public interface IUserService {

    /**
     * @return the session of the locator, null if there is none
     */
    IUserSession getUserSession(ObjectLocator userLocator);

    /**
     * Keeps the session under a new locator of this server.
     *
     * @return the reference of the new locator (the locator is this server's host ID with it)
     */
    String getUserRegistration(IUserSession userSession);

    /**
     * Keeps the session of the thread under a new single sign-on ticket.
     *
     * @param persistTokenForClient whether the client keeps the ticket for its later logins
     * @return the ticket, which is the session's locator
     */
    String getCASUserRegistration(boolean persistTokenForClient);

    /**
     * Keeps the session under a locator chosen by the caller (a CAS ticket).
     */
    void registerUserSession(ObjectLocator userLocator, IUserSession userSession);

    /**
     * Signs the user on to the applications with the session of the locator: the other applications find it
     * by the user's ID.
     */
    void signOnToApplication(String userId, String userLocator);

    /**
     * Makes the session the one of the locator on this server, after a change of the session.
     */
    void replicateUser(IUserSession userSession, ObjectLocator userLocator);

    /**
     * @return the locators of the user's sessions signed on, the latest last; empty if there are none
     */
    List<ObjectLocator> getUserLocatorAsList(String userId);

    /**
     * Ends the session of the locator and its sign-on.
     *
     * @return the session ended, null if there was none
     */
    IUserSession removeUserSession(ObjectLocator userLocator);

    /**
     * @return the sessions of the user
     */
    List<IUserSession> getUserSessions(String userId);
}
