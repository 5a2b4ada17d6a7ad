/*
 * Finds the permission names that guard a resource. A cached list is returned when there is one;
 * otherwise the list is built from the database and cached for later callers. Callers get roles
 * through getResourceNameRelatedRoles only, and no other state is kept.
 */
package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.security.IBFResourceRoleLookupStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The roles guarding a resource are the names of the permissions of its ResourcePermission rows (f_RESOURCEID is
 * the resource, f_PERMISSIONID the Permission), read with the thread's persistence factory and cached in
 * "bfNonReplicationCache" under the type "ResourceRoleCacheKey" (which a login and the permission commands
 * evict).
 */
public class BFResourceRoleLookupStrategy implements IBFResourceRoleLookupStrategy {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final String CACHE = "bfNonReplicationCache";

    private static final String CACHE_TYPE = "ResourceRoleCacheKey";

    public List<String> getResourceNameRelatedRoles(String resourceName) {
        final ICacheService cache = (ICacheService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("CacheService");
        // Only a null result counts as a miss. Because an empty list is cached as well, a resource
        // with no ResourcePermission rows is not queried again until its entry is evicted.
        List<String> roles = (List<String>) cache.getCacheObject(CACHE, resourceName, CACHE_TYPE);
        if (roles != null) {
            return roles;
        }
        final IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
        roles = new ArrayList<String>();
        final List resourcePermissions = factory.findByQuery("ResourcePermission", "WHERE f_RESOURCEID=?",
                Collections.singletonList(resourceName), null, true);
        // Each row costs one Permission lookup by primary key. For example, rows naming P1, P2 and
        // a P3 that no longer exists give two roles, because a missing Permission or one without
        // f_PERMISSIONNAME is skipped. Two rows naming the same permission give its name twice,
        // since the list is not deduplicated.
        for (Object resourcePermission : resourcePermissions) {
            final SimplePersistentObject permission = factory.findByPrimaryKey("Permission",
                    ((SimplePersistentObject) resourcePermission).getDataMap().get("f_PERMISSIONID"), true);
            if (permission != null && permission.getDataMap().get("f_PERMISSIONNAME") != null) {
                roles.add(String.valueOf(permission.getDataMap().get("f_PERMISSIONNAME")));
            }
        }
        // The list is cached only after every row has been read, so the entry shows the tables as
        // they were at the first miss until it is evicted.
        cache.putCacheObject(CACHE, resourceName, CACHE_TYPE, roles);
        return roles;
    }
}
