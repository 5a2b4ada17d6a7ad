package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.BankFusionLoginFault;

/**
 * The session id is returned on success. A failed login is thrown as BankFusionLoginFault rather
 * than encoded in the result.
 */
public interface ILoginService {

    /**
     * @param userName
     * @param userLocator
     * @param sessionurl
     * @param httpnextrequest
     * @param userLocatePolicy
     * @return session id
     * @throws BankFusionLoginFault
     */
    public String login(String userName, String userLocator, String sessionurl,
			String httpnextrequest, String userLocatePolicy) throws BankFusionLoginFault;

}
