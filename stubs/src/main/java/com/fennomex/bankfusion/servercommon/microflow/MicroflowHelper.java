/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

/**
 * Finds the microflow that the current thread runs.
 */
public class MicroflowHelper {

    /**
     * @return the manager of the thread's runtime microflow, from the thread's user session
     */
    public IMFManager getMFManager() {
        return BankFusionThreadLocal.getUserSession().getMFInstance(BankFusionThreadLocal.getRuntimeMFId());
    }
}
