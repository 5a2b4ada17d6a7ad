/*
 * Removes a group and its whole subtree depth first: deleteGroup calls itself for each child found
 * by f_GROUPPARENTID before touching the group's own rows, so for A > B > C the order is C, then
 * B, then A. For each kind of dependent row it reads the rows first, to drop their entries from
 * SecurityGUIDataProvider's lists, and only then bulk-deletes them. Nothing is committed here; the
 * caller's transaction holds all the changes.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOGroupPermission;
import com.fennomex.bankfusion.bo.refimpl.IBOOrganisationGroupUser;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Deletes a group of the organisation tree, in the transaction of the thread: first the groups under it, then
 * its users (OrganisationGroupUser), its permissions (GroupPermission) and its business object access policies
 * (ObjAccessPolicy, whose f_GROUPNAME holds the group's ID), then the group itself. The search lists of
 * SecurityGUIDataProvider and the cached roles and menus follow.
 */
public class DeleteGroupHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(DeleteGroupHelper.class.getName());

    private static final String CACHE = "bfNonReplicationCache";

    /**
     * @param groupId the boID of the group
     */
    public void deleteGroup(String groupId) {
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        // A single bound value, the group ID, serves every query and delete below, as each where
        // clause has one placeholder.
        final List params = Collections.singletonList(groupId);
        for (Object subGroup : factory.findByQuery("OrganisationGroup", "WHERE f_GROUPPARENTID=?", params, null,
                true)) {
            deleteGroup(((SimplePersistentObject) subGroup).getBoID());
        }
        // The rows are read before the bulk delete because removing each cache entry needs the
        // user name the row holds.
        for (Object row : factory.findByQuery("OrganisationGroupUser", "WHERE f_GROUPID=?", params, null, true)) {
            SecurityGUIDataProvider.removeUserGroupFromCache(((IBOOrganisationGroupUser) row).getF_USERNAME(),
                    groupId);
        }
        factory.bulkDelete("OrganisationGroupUser", "WHERE f_GROUPID=?", params);
        // Read before the delete for the same reason: each cache removal needs the row's
        // permission ID.
        for (Object row : factory.findByQuery("GroupPermission", "WHERE f_GROUPID=?", params, null, true)) {
            SecurityGUIDataProvider.removeGroupPermissionFromCache(groupId,
                    ((IBOGroupPermission) row).getF_PERMISSIONID());
        }
        factory.bulkDelete("GroupPermission", "WHERE f_GROUPID=?", params);
        for (Object row : factory.findByQuery("ObjAccessPolicy", "WHERE f_GROUPNAME=?", params, null, true)) {
            // Policies leave the cache by their own boID, not by group.
            SecurityGUIDataProvider.removeObjAccessPolicyFromCache(((SimplePersistentObject) row).getBoID());
        }
        factory.bulkDelete("ObjAccessPolicy", "WHERE f_GROUPNAME=?", params);
        // The group row goes last, after every row above that refers to its ID.
        factory.remove("OrganisationGroup", groupId, true);

        final ICacheService cache = (ICacheService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("CacheService");
        // Evicted by type, as the cached roles and menus are not kept by group, so every user's
        // entries are read again; this repeats once per subgroup deleted.
        cache.evictItemsByType(CACHE, "ResourceRoleCacheKey");
        cache.evictItemsByType(CACHE, "FunctionalAreaResourceRoleCacheKey");
        cache.evictItemsByType(CACHE, "MenuListCacheKey");
        if (logger.isDebugEnabled()) {
            logger.debug("Group " + groupId + " deleted");
        }
    }
}
