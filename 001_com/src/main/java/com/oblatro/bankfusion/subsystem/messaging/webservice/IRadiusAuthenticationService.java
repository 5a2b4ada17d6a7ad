/*
 * Declares RADIUS authentication from a secret and user locator, returning a jradius
 * RadiusResponse.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice;

import net.jradius.packet.RadiusResponse;

public interface IRadiusAuthenticationService {
    public RadiusResponse authenticate(String secret, String userLocator);
}
