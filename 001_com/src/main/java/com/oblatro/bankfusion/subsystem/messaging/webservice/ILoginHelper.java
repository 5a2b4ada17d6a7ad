package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.oblatro.bankfusion.common.exception.BankFusionException;

/**
 * login sets up the user profile and returns the session id, and logout ends a session for user,
 * host and id. Both report failure with BankFusionException.
 */
public interface ILoginHelper {

   /**
    * Handles user profile set up and returns the session id
    * @param userName
    * @param password
    * @param locator
    * @param sessionurl
    * @param sessionid
    * @return
    * @throws BankFusionException
    */
public String login(String userName, String password, String locator,
		String sessionurl, String sessionid) throws BankFusionException;


/**
 * @param locator
 */
public void populateThreadLocal(String locator);

   /**
    * destroy the session of an user.
    *
    * @param userName
    * @param host
    * @param sessionId
    * @return
    * @throws BankFusionException
    */
   public String logout(String userName, String host, String sessionId) throws BankFusionException;

}
