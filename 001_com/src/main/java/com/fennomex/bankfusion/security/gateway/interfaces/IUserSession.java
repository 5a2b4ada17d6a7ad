package com.fennomex.bankfusion.security.gateway.interfaces;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.security.IUserSession}.
 */
public interface IUserSession extends com.oblatro.bankfusion.subsystem.security.IUserSession {
}
