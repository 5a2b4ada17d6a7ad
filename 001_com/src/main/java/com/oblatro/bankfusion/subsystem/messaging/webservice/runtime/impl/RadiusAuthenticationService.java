/*
 * Runs a RADIUS check for a user name and SecureID pass code. It creates a new
 * ExecuteRadiusAuthentication per call and returns its RadiusResponse unchanged, which
 * RadiusAuthenticationReceiver maps to response text.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.webservice.IRadiusAuthenticationService;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.ExecuteRadiusAuthentication;

import net.jradius.packet.RadiusResponse;

public class RadiusAuthenticationService implements IRadiusAuthenticationService {
	public RadiusResponse authenticate(String userName, String secureIDCode) {
		ExecuteRadiusAuthentication authenticate = new ExecuteRadiusAuthentication();
		RadiusResponse result = authenticate.authenticate(userName, secureIDCode);
		return result;

	}
}
