package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;

/**
 * A BankFusion user's name and password: a request to authenticate the user, or, with the user's permissions
 * granted, the user authenticated.
 */
public class UserPasswordAuthenticationToken extends UsernamePasswordAuthenticationToken {

    private static final long serialVersionUID = 1L;

    /**
     * A request to authenticate the user.
     */
    public UserPasswordAuthenticationToken(Object userName, Object password) {
        super(userName, password);
    }

    /**
     * The user authenticated, with the permissions granted.
     */
    public UserPasswordAuthenticationToken(Object userName, Object password, GrantedAuthority[] permissions) {
        super(userName, password, permissions);
    }
}
