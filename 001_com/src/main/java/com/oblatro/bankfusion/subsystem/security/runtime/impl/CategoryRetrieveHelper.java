package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The menu categories a user sees follow from the microflows the user's permissions allow; the menu lists are
 * cached under the type "MenuListCacheKey". When the microflows of a permission change, the lists cached for its
 * holders are out of date: as the cache is not kept by permission, all the menu lists are dropped, to be read
 * again.
 */
public class CategoryRetrieveHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(CategoryRetrieveHelper.class.getName());

    private static final String CACHE = "bfNonReplicationCache";

    private static final String MENU_LIST_TYPE = "MenuListCacheKey";

    /**
     * @param permissionId the permission whose microflows changed
     */
    public void clearCacheForPermission(String permissionId) {
        final ICacheService cache = (ICacheService) ServiceManagerFactory.getInstance().getServiceManager()
                .getServiceForName("CacheService");
        cache.evictItemsByType(CACHE, MENU_LIST_TYPE);
        if (logger.isDebugEnabled()) {
            logger.debug("Menu lists dropped for a change of the microflows of permission " + permissionId);
        }
    }
}
