package com.fennomex.bankfusion.scheduler.posting;

import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A posting that has fallen due: the microflow that posts it and the posting's data, its input tags. The scheduler
 * sends it in the data ("251") of ExecuteScheduledPostingCommmand, which gives it the command's environment and
 * processes it within the command's transaction.
 */
public class ScheduledPostingProcessor implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(ScheduledPostingProcessor.class.getName());

    /** the microflow that posts */
    private final String microflowId;

    /** the input tags of the microflow */
    private final HashMap postingData;

    private transient BankFusionEnvironment env;

    public ScheduledPostingProcessor(String microflowId, Map postingData) {
        this.microflowId = microflowId;
        this.postingData = new HashMap(postingData);
    }

    public void setEnv(BankFusionEnvironment env) {
        this.env = env;
    }

    /**
     * Runs the posting's microflow to its end for the user of the environment. A microflow that fails throws its
     * BankFusionException, and the command's transaction is rolled back.
     *
     * @return true once the posting is made
     */
    public boolean process() {
        MFExecuter.executeMF(microflowId, postingData, env.getUserLocn().getStringRepresentation());
        if (logger.isInfoEnabled()) {
            logger.info("Scheduled posting made by " + microflowId);
        }
        return true;
    }

    public String toString() {
        return "ScheduledPostingProcessor[" + microflowId + "]";
    }
}
