package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loads permissions a user was found to hold after logging in into the security context of the thread's user
 * session, so that the session's authentication grants them from then on.
 */
public class LoadPermissionToUserSession {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(LoadPermissionToUserSession.class.getName());

    /**
     * Replaces the session's authentication by one with the authorities of the given authentication and the
     * permissions' names.
     *
     * @param authentication the user's authentication
     * @param permissions the names of the permissions to add
     */
    public static void setAuthenticationToUserSession(Authentication authentication, List<String> permissions) {
        final Set<String> names = new LinkedHashSet<String>();
        for (GrantedAuthority authority : authentication.getAuthorities()) {
            names.add(authority.getAuthority());
        }
        names.addAll(permissions);
        final GrantedAuthority[] authorities = new GrantedAuthority[names.size()];
        int i = 0;
        for (String name : names) {
            authorities[i++] = new GrantedAuthorityImpl(name);
        }
        final UserPasswordAuthenticationToken loaded = new UserPasswordAuthenticationToken(
                authentication.getPrincipal(), authentication.getCredentials(), authorities);
        loaded.setDetails(authentication.getDetails());
        BankFusionThreadLocal.getUserSession().getSecurityContext().setAuthentication(loaded);
        if (logger.isDebugEnabled()) {
            logger.debug("Permissions of " + authentication.getName() + " now: " + names);
        }
    }
}
