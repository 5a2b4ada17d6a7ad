package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.vote.AccessDecisionVoter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Decides whether the user of the thread's security context may run microflows, as an acegi voter would: the
 * permissions guarding a microflow are the roles BFResourceRoleLookupStrategy finds for it (its ResourcePermission
 * rows, by name, cached). The user is granted a microflow when one of the user's authorities is among them, denied
 * when none is, and the check abstains for a microflow that no permission guards.
 */
public class MicroflowSecurityChecker {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(MicroflowSecurityChecker.class.getName());

    private static final BFResourceRoleLookupStrategy ROLES = new BFResourceRoleLookupStrategy();

    /**
     * @param microflowIds the microflows
     * @return for each microflow in turn, a map of its ID to the vote: ACCESS_GRANTED (1), ACCESS_DENIED (-1) or
     *         ACCESS_ABSTAIN (0)
     */
    public List<HashMap> performSecurityCheck(List microflowIds) {
        final Set<String> authorities = new LinkedHashSet<String>();
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.getAuthorities() != null) {
            for (GrantedAuthority authority : authentication.getAuthorities()) {
                authorities.add(authority.getAuthority());
            }
        }
        final List<HashMap> results = new ArrayList<HashMap>();
        for (Object microflowId : microflowIds) {
            final List<String> roles = ROLES.getResourceNameRelatedRoles(String.valueOf(microflowId));
            int vote = AccessDecisionVoter.ACCESS_ABSTAIN;
            if (!roles.isEmpty()) {
                vote = AccessDecisionVoter.ACCESS_DENIED;
                for (String role : roles) {
                    if (authorities.contains(role)) {
                        vote = AccessDecisionVoter.ACCESS_GRANTED;
                        break;
                    }
                }
            }
            final HashMap result = new HashMap();
            result.put(microflowId, Integer.valueOf(vote));
            results.add(result);
            if (logger.isDebugEnabled()) {
                logger.debug("Vote on " + microflowId + ": " + vote);
            }
        }
        return results;
    }
}
