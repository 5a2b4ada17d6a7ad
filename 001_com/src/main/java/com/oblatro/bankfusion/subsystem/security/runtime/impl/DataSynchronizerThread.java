package com.oblatro.bankfusion.subsystem.security.runtime.impl;

import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * In offline mode (a branch server with a database of its own), makes the security data copied into the
 * branch's database take effect: every DataSynchronizer.interval seconds (conf/bankfusion.properties, 300 by
 * default) it evicts the security data cached from the database (the permissions of the resources and functional
 * areas, the RSA properties and the RADIUS servers), which are then read again. One thread per server, started by
 * getInstance and ended by Stop.
 */
public final class DataSynchronizerThread extends Thread {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(DataSynchronizerThread.class.getName());

    private static final String CACHE = "bfNonReplicationCache";

    /** the types of the security data cached */
    private static final String[] CACHED_TYPES = { "ResourceRoleCacheKey", "FunctionalAreaResourceRoleCacheKey",
            "RSAPropertiesType", "radiusServersType" };

    private static DataSynchronizerThread instance;

    private final long intervalMillis;

    private volatile boolean running = true;

    private DataSynchronizerThread(long intervalMillis) {
        super("DataSynchronizer");
        setDaemon(true);
        this.intervalMillis = intervalMillis;
    }

    /**
     * @return the server's synchroniser, started if it is not running
     */
    public static synchronized DataSynchronizerThread getInstance() {
        if (instance == null || !instance.isRunning()) {
            instance = new DataSynchronizerThread(1000L * Long.parseLong(BankFusionPropertySupport.getProperty(
                    "conf/bankfusion.properties", "DataSynchronizer.interval", "300").trim()));
            instance.start();
        }
        return instance;
    }

    public boolean isRunning() {
        return running && isAlive();
    }

    /**
     * Ends the synchroniser.
     */
    public void Stop() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        logger.info("Data synchroniser started, every " + intervalMillis / 1000 + " s");
        while (running) {
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException interrupted) {
                break;
            }
            try {
                final ICacheService cache = (ICacheService) ServiceManagerFactory.getInstance().getServiceManager()
                        .getServiceForName("CacheService");
                for (String type : CACHED_TYPES) {
                    cache.evictItemsByType(CACHE, type);
                }
            } catch (RuntimeException exception) {
                logger.warn("Security data not refreshed: " + exception.getMessage());
            }
        }
        running = false;
        logger.info("Data synchroniser stopped");
    }
}
