/*
 * Logs a user in through the ILoginHelper that LoginHelperFactory supplies and returns the user
 * locator it produces. A BankFusionException of the imported type thrown by the helper becomes a
 * BankFusionLoginFault that carries only the exception's message.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.exception.BankFusionException;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginHelper;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.LoginHelperFactory;
import com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.exception.BankFusionLoginFault;

public class LoginService implements ILoginService {

    public String login(String userName, String password, String clientIpAddress, String OSUserID, String applicationID) throws BankFusionLoginFault {
        final ILoginHelper loginHelper = LoginHelperFactory.getInstance().getLoginHelper();
        
        String userLocator = null;
        try {
            userLocator = loginHelper.login(userName, password, clientIpAddress, OSUserID, applicationID);
            return userLocator;

        } catch (BankFusionException bankFusionException) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new BankFusionLoginFault(bankFusionException.getMessage());
        }
    }
}
