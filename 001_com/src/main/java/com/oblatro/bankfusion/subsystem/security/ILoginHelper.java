package com.oblatro.bankfusion.subsystem.security;

import com.fennomex.bankfusion.servercommon.core.ObjectLocator;

/**
 * Logs users in on behalf of the server's own parts (transformer profiles, CAS single sign-on), from the address
 * of the client they serve.
 */
public interface ILoginHelper {

    /**
     * @param clientIP the address of the client the next logins are for
     */
    void setClientIP(String clientIP);

    /**
     * Logs the user in with the password.
     *
     * @return the user locator of the new session
     */
    String login(String userId, String password);

    /**
     * Logs in a user whose identity is already proven (by a CAS ticket), without a password, and keeps the
     * session under the locator.
     */
    void loginWithByPassingAuthentication(String userId, ObjectLocator userLocator);
}
