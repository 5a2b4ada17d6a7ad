/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): runs a microflow found through
 * the RepositoryService.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import java.util.HashMap;
import java.util.Map;

import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.microflow.StaticMicroFlow;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IEndFatom;
import com.fennomex.bankfusion.utils.GUIDGen;

/**
 * Runs a microflow to its end for a user, in a run of its own that no user session keeps.
 */
public class MFExecuter {

    /** the parameter that marks the run of an ESB route (MFExecution) */
    private static final String FROM_ROUTE = "Is_From_Route";

    /** the event of an internal error */
    private static final int INTERNAL_ERROR = 10300025;

    protected MFExecuter() {
    }

    /**
     * @param mfName the microflow's ID
     * @param params its input tags
     * @param userLocator the locator of the user it runs for
     * @return its output tags: the input tags with the values its end step sets
     */
    public static Map executeMF(String mfName, Map params, String userLocator) {
        final BankFusionEnvironment env = new BankFusionEnvironment(null);
        env.setUserLocn(new ObjectLocator(userLocator));
        return run(mfName, env, params);
    }

    /**
     * @param mfName the microflow's ID
     * @param env the environment of the command that runs it (its user)
     * @param params its input tags
     * @param isHeadless accepted: the stand-in runs every microflow headless, to its end
     * @return its output tags: the input tags with the values its end step sets. The run of an ESB route
     *         (parameter Is_From_Route true) also takes its inputs from the route's data in the environment (the
     *         message's fields, "070"), becomes the thread's runtime microflow (the route removes it from the
     *         user session afterwards), and puts on the thread the message its end step sends back to the
     *         thread's source, which the route makes its reply from
     */
    public static Map executeMF(String mfName, BankFusionEnvironment env, Map params, boolean isHeadless) {
        final BankFusionEnvironment runEnv = new BankFusionEnvironment(null);
        runEnv.setUserLocn(env == null ? null : env.getUserLocn());
        if (!Boolean.TRUE.equals(params.get(FROM_ROUTE))) {
            return run(mfName, runEnv, params);
        }
        final Map routeData = new HashMap(env.getData() == null ? new HashMap() : env.getData());
        routeData.putAll(params);
        final MFManager manager = new MFManager(GUIDGen.getNewGUID());
        BankFusionThreadLocal.setRuntimeMFId(manager.getRunTimeMFID());
        final ActivityStep end = run(mfName, runEnv, routeData, manager);
        for (Object message : ((IEndFatom) end.getStep()).getMessageDescriptors()) {
            final MessageDescriptor reply = (MessageDescriptor) message;
            if (reply.isRespondToSource() && reply.getDestination().equalsIgnoreCase(BankFusionThreadLocal.getSourceId())) {
                BankFusionThreadLocal.setMessageDescriptor(reply);
            }
        }
        final Map outputTags = new HashMap(params);
        outputTags.putAll(end.getInTags());
        return outputTags;
    }

    /**
     * @throws BankFusionException 10300025 if the microflow stops at a screen: there is no one to answer it
     */
    private static Map run(String mfName, BankFusionEnvironment env, Map params) {
        final Map outputTags = new HashMap(params);
        outputTags.putAll(run(mfName, env, params, new MFManager(GUIDGen.getNewGUID())).getInTags());
        return outputTags;
    }

    /**
     * @return the end step the run reached
     */
    private static ActivityStep run(String mfName, BankFusionEnvironment env, Map params, MFManager manager) {
        env.setMicroflowID(mfName);
        env.setData(new HashMap(params));
        env.setPassedData(params);
        final ActivityStep step = (ActivityStep) manager.executeMF(env).get("038");
        if (!StaticMicroFlow.END_FATOM.equals(step.getResourceID())) {
            throw new BankFusionException(INTERNAL_ERROR, "Microflow " + mfName + " stops at screen "
                    + step.getName() + ": it can not run to its end unattended");
        }
        return step;
    }
}
