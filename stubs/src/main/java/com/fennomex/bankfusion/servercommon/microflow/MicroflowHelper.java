/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.fennomex.bankfusion.persistence.services.repository.IRepositoryService;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

/**
 * Finds the microflow that the current thread runs.
 */
public class MicroflowHelper {

    public MicroflowHelper() {
    }

    /**
     * @param env the environment of the command (the thread's session and runtime microflow are used)
     */
    public MicroflowHelper(BankFusionEnvironment env) {
    }

    /**
     * @return the manager of the thread's runtime microflow, from the thread's user session
     */
    public IMFManager getMFManager() {
        return BankFusionThreadLocal.getUserSession().getMFInstance(BankFusionThreadLocal.getRuntimeMFId());
    }

    /**
     * @return true if the microflow's definition marks it to run in the optimized flush mode
     */
    public static boolean isMFOptimized(String microflowId, BankFusionEnvironment env) {
        final IRepositoryService repository = (IRepositoryService) ServiceManagerFactory.getInstance()
                .getServiceManager().getServiceForName("RepositoryService");
        return repository.getMicroflow(microflowId, env).isOptimized();
    }
}
