package com.oblatro.bankfusion.offline.helper;

import com.fennomex.bankfusion.bo.refimpl.IBOBranchStatus;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.HostStatusTemporaryCache;
import com.oblatro.bankfusion.offline.state.StatusEnum;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The offline status of this server (a branch server with a database of its own, when OfflineEnabled is set).
 * <p>
 * The branch is OFFLINE when the system was forced offline ({@link #forceSystemToOffline()}), otherwise it has
 * the status of its BranchStatus row, the one whose f_HOSTIPADDRESS is this server's IP address or host name
 * (ONLINE when there is none). That status is kept in the cache "bfNonReplicationCache" under "OfflineBranchKey"
 * until UpdateBranchStatusCommand changes the rows and removes it.
 */
public class OfflineServiceHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(OfflineServiceHelper.class.getName());

    private static final String CACHE = "bfNonReplicationCache";

    private static final String BRANCH_STATUS_KEY = "OfflineBranchKey";

    private static final String BRANCH_STATUS_TYPE = "OfflineBranchType";

    private static final String BY_HOST = "WHERE f_HOSTIPADDRESS=? or f_HOSTIPADDRESS=?";

    /**
     * @return the status of this branch server
     */
    public static StatusEnum getBranchStatus() {
        if (HostStatusTemporaryCache.getInstance().getOverAllHostStatus() == StatusEnum.OFFLINE) {
            return StatusEnum.OFFLINE;
        }
        final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        final ICacheService cache = (ICacheService) serviceManager.getServiceForName("CacheService");
        StatusEnum status = (StatusEnum) cache.getCacheObject(CACHE, BRANCH_STATUS_KEY, BRANCH_STATUS_TYPE);
        if (status == null) {
            status = readBranchStatus(serviceManager);
            cache.putCacheObject(CACHE, BRANCH_STATUS_KEY, BRANCH_STATUS_TYPE, status);
        }
        return status;
    }

    /**
     * Forces the system offline: the hosts count as offline, and commands run on this server, until
     * {@link #forceSystemToOnline()}. Nothing is stored.
     */
    public void forceSystemToOffline() {
        HostStatusTemporaryCache.getInstance().setOverAllHostStatus(StatusEnum.OFFLINE);
        logger.info("System forced offline");
    }

    /**
     * Ends {@link #forceSystemToOffline()}: the hosts count as online again.
     */
    public void forceSystemToOnline() {
        HostStatusTemporaryCache.getInstance().setOverAllHostStatus(StatusEnum.ONLINE);
        logger.info("System forced online");
    }

    /**
     * @return the status of this server's BranchStatus row, ONLINE if it has none
     */
    private static StatusEnum readBranchStatus(IServiceManager serviceManager) {
        final InetAddress local;
        try {
            local = InetAddress.getLocalHost();
        } catch (UnknownHostException exception) {
            throw new BankFusionException(0, "Unknown local host", exception);
        }
        final List<String> params = new ArrayList<String>();
        params.add(local.getHostAddress());
        params.add(local.getHostName());
        final IPersistenceService service = (IPersistenceService) serviceManager
                .getServiceForName("PersistenceService");
        final IPersistenceObjectsFactory factory = service.getPrivatePersistenceFactory(true);
        factory.beginTransaction();
        final IBOBranchStatus branch;
        try {
            branch = (IBOBranchStatus) factory.findFirstByQuery("BranchStatus", BY_HOST, params, true);
        } finally {
            factory.commitTransaction();
        }
        final StatusEnum status = branch != null && StatusEnum.OFFLINE.getStatus().equalsIgnoreCase(
                branch.getF_STATUS()) ? StatusEnum.OFFLINE : StatusEnum.ONLINE;
        if (logger.isDebugEnabled()) {
            logger.debug("Branch status of " + params + ": " + status);
        }
        return status;
    }
}
