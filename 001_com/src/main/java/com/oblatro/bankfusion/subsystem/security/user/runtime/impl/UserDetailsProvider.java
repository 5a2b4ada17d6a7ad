/*
 * Builds a user's granted authorities by walking three tables in turn: the user's group rows, then
 * each group's permission rows, then each permission's own row by primary key. Names are gathered
 * into a set before any authority is made, so the returned array has no repeats. The thread's
 * persistence factory must already be set before the call.
 */
package com.oblatro.bankfusion.subsystem.security.user.runtime.impl;

import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The permissions granted to a user, read with the thread's persistence factory: the groups of the user
 * (OrganisationGroupUser), the permissions of those groups (GroupPermission), and their names (Permission). Each
 * permission name is a granted authority.
 */
public class UserDetailsProvider {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(UserDetailsProvider.class.getName());

    /**
     * @return the names of the user's permissions, each once, as authorities
     */
    public GrantedAuthority[] getUserPermissions(String userName) {
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        // The insertion-ordered set drops a name granted by more than one group and keeps
        // first-found order; groups G1 {A, B} and G2 {B, C} give [A, B, C].
        final Set<String> names = new LinkedHashSet<String>();
        final List groupUsers = factory.findByQuery("OrganisationGroupUser", "WHERE f_USERNAME=?",
                Collections.singletonList(userName), null, true);
        // When the user belongs to no group, nothing is added and the method returns a zero-length
        // array, not null.
        for (Object groupUser : groupUsers) {
            final Object groupId = ((SimplePersistentObject) groupUser).getDataMap().get("f_GROUPID");
            final List groupPermissions = factory.findByQuery("GroupPermission", "WHERE f_GROUPID=?",
                    Collections.singletonList(groupId), null, true);
            for (Object groupPermission : groupPermissions) {
                final Object permissionId = ((SimplePersistentObject) groupPermission).getDataMap().get("f_PERMISSIONID");
                // One key lookup per group-permission row, so a permission shared by several
                // groups is read once for each of them.
                final SimplePersistentObject permission = factory.findByPrimaryKey("Permission", permissionId, true);
                // A permission row that is missing or has no name is skipped instead of failing
                // the whole lookup.
                if (permission != null && permission.getDataMap().get("f_PERMISSIONNAME") != null) {
                    names.add(String.valueOf(permission.getDataMap().get("f_PERMISSIONNAME")));
                }
            }
        }
        // Sized after deduplication, so the counter below fills every slot exactly once.
        final GrantedAuthority[] permissions = new GrantedAuthority[names.size()];
        int i = 0;
        for (String name : names) {
            permissions[i++] = new GrantedAuthorityImpl(name);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Permissions of " + userName + ": " + names);
        }
        return permissions;
    }
}
