/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a microflow, as the repository keeps it: its ID and its steps in order.
 */
public class StaticMicroFlow implements Serializable {

    private static final long serialVersionUID = 8043178254197005617L;

    /** the resource of a microflow's end step */
    private static final String END_FATOM = "EndFatom";

    private final String id;

    private final List<ActivityStep> steps;

    public StaticMicroFlow(String id, List<ActivityStep> steps) {
        this.id = id;
        this.steps = new ArrayList<ActivityStep>(steps);
    }

    /**
     * @return the microflow's end step, or null if it has none
     */
    public ActivityStep getEndFatom(BankFusionEnvironment env) {
        for (int i = steps.size() - 1; i >= 0; i--) {
            if (END_FATOM.equals(steps.get(i).getResourceID())) {
                return steps.get(i);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "StaticMicroFlow " + id;
    }
}
