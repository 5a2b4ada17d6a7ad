package com.oblatro.bankfusion.subsystem.cluster.runtime.impl;

import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.security.IUserSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Copies a user session, with its microflow runs, to the other servers of a cluster. This server runs alone (no
 * cluster is configured): the session it keeps is the only copy, and there is nothing to copy.
 */
public class ReplicationHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log LOG = LogFactory.getLog(ReplicationHelper.class.getName());

    /**
     * Copies the user session after a step of the microflow run.
     */
    public void replicate(IMFManager mfManager, IUserSession userSession) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Run " + mfManager.getRunTimeMFID() + " of " + userSession.getUserId()
                    + ": no other server to copy it to");
        }
    }

    /**
     * Copies the user session.
     */
    public void replicate(IUserSession userSession) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Session of " + userSession.getUserId() + ": no other server to copy it to");
        }
    }
}
