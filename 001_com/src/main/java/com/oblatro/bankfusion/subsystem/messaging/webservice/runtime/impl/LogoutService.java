/*
 * Logs a user out through the login helper from LoginHelperFactory and returns the helper's result
 * text. A BankFusionException is turned into its message string, so callers get text back, not an
 * exception.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.exception.BankFusionException;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILoginHelper;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ILogoutService;
import com.oblatro.bankfusion.subsystem.messaging.webservice.LoginHelperFactory;

public class LogoutService implements ILogoutService {

	public String logout(String userLocator, String clientIpAddress, String applicationID) {
		ILoginHelper loginHelper = LoginHelperFactory.getInstance().getLoginHelper();
		String result = null;

		try {

			result = loginHelper.logout(userLocator, clientIpAddress, applicationID);

		}

		catch (BankFusionException bankFusionException) {
			result = bankFusionException.getMessage();
		}
		return result;
	}

}
