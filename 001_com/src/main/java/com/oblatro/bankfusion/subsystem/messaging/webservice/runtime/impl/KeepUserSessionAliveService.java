/*
 * Checks whether a user locator still maps to a user session by asking the UserService. It returns
 * "SUCCESSFULL" when a session is found, and "FAILED" when the locator is null or empty or no
 * session comes back. If the lookup throws a BankFusionException, the exception message is
 * returned instead.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.common.exception.BankFusionException;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IKeepUserSessionAliveService;
import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.fennomex.bankfusion.security.gateway.interfaces.IUserSession;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

public class KeepUserSessionAliveService implements
		IKeepUserSessionAliveService {

	public String keepUserSessionAlive(String userLocator) {

		// Stays the result unless a session is found or a caught exception replaces it.
		String result = "FAILED"; //$NON-NLS-1$
		try {
			if (userLocator != null && !userLocator.equals("")) { //$NON-NLS-1$
				final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
				IUserService userService = (IUserService) serviceManager.getServiceForName("UserService");
				IUserSession userSession = userService.getUserSession(new ObjectLocator(userLocator));
				if (userSession != null) {
					result = "SUCCESSFULL"; //$NON-NLS-1$
				}
			}
		} catch (BankFusionException bankFusionException) {
			// Callers receive the error text in place of a status value and can only tell it apart
			// by its content.
			result = bankFusionException.getMessage();
		}

		return result;
	}

}
