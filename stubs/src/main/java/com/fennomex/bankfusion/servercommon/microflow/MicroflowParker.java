/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

/**
 * Takes a parked microflow run off the user session: parking has kept its state, so the session no longer
 * holds it.
 */
public class MicroflowParker {

    /**
     * Removes the thread's runtime microflow from the thread's user session.
     */
    public void removeMicroflowFromUserSession() {
        BankFusionThreadLocal.getUserSession().removeRuntimeMFId(BankFusionThreadLocal.getRuntimeMFId(),
                BankFusionThreadLocal.getBankFusionEnvironment());
    }
}
