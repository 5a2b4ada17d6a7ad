package com.oblatro.bankfusion.subsystem.security;

/**
 * The second factor of authentication checked by RADIUS servers.
 */
public interface IRadiusAuthenticator extends ISecondaryAuthenticator {
}
