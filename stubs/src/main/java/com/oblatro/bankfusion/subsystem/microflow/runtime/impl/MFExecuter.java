/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): runs a microflow found through
 * the RepositoryService.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import java.util.HashMap;
import java.util.Map;

import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.ObjectLocator;
import com.fennomex.bankfusion.servercommon.microflow.MFManager;
import com.fennomex.bankfusion.servercommon.microflow.StaticMicroFlow;
import com.fennomex.bankfusion.utils.GUIDGen;

/**
 * Runs a microflow to its end for a user.
 */
public final class MFExecuter {

    private MFExecuter() {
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
        env.setMicroflowID(mfName);
        env.setData(params);
        final StaticMicroFlow microflow = new MFManager(GUIDGen.getNewGUID()).callGetMicroflow(mfName, env);
        final Map outputTags = new HashMap(params);
        final ActivityStep endStep = microflow.getEndFatom(env);
        if (endStep != null) {
            outputTags.putAll(endStep.getInTags());
        }
        return outputTags;
    }
}
