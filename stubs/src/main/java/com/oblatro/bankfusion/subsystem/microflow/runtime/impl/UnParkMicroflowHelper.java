/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): takes a parked microflow run
 * back into the user session.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.TasksPersistenceHelper;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Unparks a microflow run: the state parking stored (the serialized manager of the run, f_CLASSDATA of the
 * PersistedMicroflow of the runtime ID) becomes the run's state in the user session again, and the run shows the
 * screen it was parked at.
 */
public class UnParkMicroflowHelper {

    private static final transient Log LOG = LogFactory.getLog(UnParkMicroflowHelper.class.getName());

    /**
     * @param runtimeMFId the runtime ID of the parked run
     * @param step the step asked for ("savedstep": the one the run was parked at)
     * @return {"038": the screen the run was parked at}
     * @throws BankFusionException 10300025 if no run was parked under the runtime ID
     */
    public HashMap unParkMicroflow(String runtimeMFId, String step, BankFusionEnvironment env) {
        final IBOPersistedMicroflow persisted = new TasksPersistenceHelper().getIBOPersistedMicroflowByMfId(
                runtimeMFId, BankFusionThreadLocal.getPersistanceFactory());
        if (persisted == null || persisted.getF_CLASSDATA() == null || persisted.getF_CLASSDATA().length == 0) {
            throw new BankFusionException(10300025, "No microflow run " + runtimeMFId + " is parked");
        }
        final MFManager parked = (MFManager) BankFusionIOSupport.convertFromBytes(persisted.getF_CLASSDATA());
        final MFManager manager = (MFManager) BankFusionThreadLocal.getUserSession().getMFInstance(runtimeMFId);
        manager.restoreFrom(parked);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Microflow run " + runtimeMFId + " of " + manager.getMicroflowId() + " unparked at " + step);
        }
        return manager.reExecuteCurrentStep(env);
    }
}
