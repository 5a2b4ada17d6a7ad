package com.oblatro.bankfusion.subsystem.logger.mbean.impl;

import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's logger service, "LoggerService": the list of the microflows whose runs are logged. The list starts
 * with LoggerService.MFList of conf/bankfusion.properties (IDs separated by commas); when
 * a logged microflow answers, CommandExecuter registers the sub-microflows it calls with setMFList, so they are
 * logged too.
 */
public class LoggerService extends AbstractService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(LoggerService.class.getName());

    public static final String LOGGER_SERVICE = "LoggerService";

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    /** the logged microflows, each with the microflow it was registered with (null for those of the settings) */
    private final Map<String, String> loggedMicroflows = new LinkedHashMap<String, String>();

    @Override
    protected String getServiceName() {
        return LOGGER_SERVICE;
    }

    @Override
    public void start() {
        synchronized (this) {
            loggedMicroflows.clear();
            for (String mfID : BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "LoggerService.MFList", "")
                    .split(",")) {
                if (!mfID.trim().isEmpty()) {
                    loggedMicroflows.put(mfID.trim(), null);
                }
            }
        }
        super.start();
    }

    /**
     * @return a copy of the IDs of the logged microflows
     */
    public synchronized List<String> getMFList() {
        return new ArrayList<String>(loggedMicroflows.keySet());
    }

    /**
     * Logs the sub-microflow along with the logged microflow that calls it; nothing is done when that microflow is
     * not logged.
     */
    public synchronized void setMFList(String mfID, String subMFID) {
        if (loggedMicroflows.containsKey(mfID) && !loggedMicroflows.containsKey(subMFID)) {
            loggedMicroflows.put(subMFID, mfID);
            if (logger.isDebugEnabled()) {
                logger.debug("Logging " + subMFID + ", called by " + mfID);
            }
        }
    }
}
