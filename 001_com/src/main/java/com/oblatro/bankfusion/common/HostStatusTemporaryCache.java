package com.oblatro.bankfusion.common;

import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.offline.state.StatusEnum;

/**
 * The status of the host (data-centre) servers as this server sees it, kept in memory only: ONLINE until the
 * system is forced offline (see {@link com.oblatro.bankfusion.offline.helper.OfflineServiceHelper}), and again
 * after it is forced online or the server restarts. One per server.
 */
public final class HostStatusTemporaryCache {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final HostStatusTemporaryCache INSTANCE = new HostStatusTemporaryCache();

    private volatile StatusEnum overAllHostStatus = StatusEnum.ONLINE;

    private HostStatusTemporaryCache() {
    }

    public static HostStatusTemporaryCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return the status of the hosts taken together
     */
    public StatusEnum getOverAllHostStatus() {
        return overAllHostStatus;
    }

    public void setOverAllHostStatus(StatusEnum overAllHostStatus) {
        this.overAllHostStatus = overAllHostStatus;
    }
}
