/*
 * Supplies factories of business objects, each a new JdbcPersistenceObjectsFactory on one database
 * whose URL, user and password come from the properties file. start reads these settings and logs
 * the URL before the base service starts. A factory requested before start reads the settings
 * itself, so start is not required first. All four getters return the same kind of factory; the
 * read-only flag and the zone prefix change nothing.
 */
package com.oblatro.bankfusion.subsystem.persistence.mbean.impl;

import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.JdbcPersistenceObjectsFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's persistence service, "PersistenceService": factories of business objects on the database given
 * by persistence.url, persistence.user and persistence.password in conf/bankfusion.properties. Each factory has
 * a connection of its own; the zonal factories use the same database.
 */
public class PersistenceService extends AbstractService implements IPersistenceService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(PersistenceService.class.getName());

    public static final String PERSISTENCE_SERVICE = "PersistenceService";

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    private static final String DEFAULT_URL = "jdbc:mariadb://127.0.0.1:3306/BFDB?useCatalogTerm=Schema";

    private String url;

    private String user;

    private String password;

    @Override
    protected String getServiceName() {
        return PERSISTENCE_SERVICE;
    }

    @Override
    public void start() {
        configure();
        logger.info("Business objects are stored in " + url);
        super.start();
    }

    @Override
    public IPersistenceObjectsFactory getPrivatePersistenceFactory(boolean readOnly) {
        return newFactory();
    }

    @Override
    public IPersistenceObjectsFactory getPersistenceFactory() {
        return newFactory();
    }

    @Override
    public IPersistenceObjectsFactory getZonalPersistenceFactory() {
        return newFactory();
    }

    @Override
    public IPersistenceObjectsFactory getZonalPersistenceFactory(String zonePrefix) {
        return newFactory();
    }

    /**
     * Synchronized with newFactory, so a factory is never built while the three settings are only
     * partly set; each property missing from the file falls back to its default.
     */
    private synchronized void configure() {
        url = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "persistence.url", DEFAULT_URL);
        user = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "persistence.user", "bankfusion");
        password = BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "persistence.password", "bankfusion");
    }

    private synchronized IPersistenceObjectsFactory newFactory() {
        // A null url means configure has not yet run, as when a factory is requested before start;
        // configuring here keeps null settings out of the JDBC factory.
        if (url == null) {
            configure();
        }
        return new JdbcPersistenceObjectsFactory(url, user, password);
    }
}
