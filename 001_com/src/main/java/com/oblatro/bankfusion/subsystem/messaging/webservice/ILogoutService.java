package com.oblatro.bankfusion.subsystem.messaging.webservice;

/**
 * Interface definition for Logout Service
 * 
 */
public interface ILogoutService {

    /**
     * Called when user logs out. Logsout the user from Bankfusion and ends the
     * session.
     * 
     * @param userName
     * @param userLocator
     * @param sessionid
     * @return the logout result
     */
    public String logout(String userName, String userLocator, String sessionid);
}
