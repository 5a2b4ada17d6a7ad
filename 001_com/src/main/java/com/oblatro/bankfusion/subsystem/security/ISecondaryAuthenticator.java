package com.oblatro.bankfusion.subsystem.security;

import java.util.Map;

/**
 * A second factor of authentication after the login (bean "secondaryAuthenticator" of the SecurityService's
 * context).
 */
public interface ISecondaryAuthenticator {

    /**
     * @param userId the logged-in user
     * @param code the user's code of the second factor (PassCode)
     * @return "response" with the server's answer when the user is accepted, "ERROR" with it when not
     */
    Map authenticate(String userId, String code);
}
