package com.oblatro.bankfusion.subsystem.security;

/**
 * Logs the server's own system user in.
 */
public interface ISystemLoginProvider {

    /**
     * @return the user locator of the system user's session
     */
    String login();
}
