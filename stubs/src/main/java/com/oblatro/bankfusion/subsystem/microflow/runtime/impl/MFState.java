/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the state of a microflow of a
 * run.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import com.fennomex.bankfusion.servercommon.microflow.IMFState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The state of one microflow of a run: the microflow's ID, the ID of the sub-process it runs as (its own ID for
 * the microflow a run starts with), the step it is at with its tags, and the run-time data kept for it.
 */
public class MFState implements IMFState, Serializable {

    private static final long serialVersionUID = 7317960915630766021L;

    private final String mfID;

    private final String subProcessID;

    private final MFStepState stepState;

    private final Map dynamicData = new HashMap();

    public MFState(String mfID, String subProcessID, MFStepState stepState) {
        this.mfID = mfID;
        this.subProcessID = subProcessID;
        this.stepState = stepState;
    }

    /**
     * @return a copy of this state, whose step and tags can change apart from this one's
     */
    public MFState copy() {
        final MFState copy = new com.fennomex.bankfusion.servercommon.microflow.MFState(mfID, subProcessID,
                stepState.copy());
        copy.dynamicData.putAll(dynamicData);
        return copy;
    }

    public String getMfID() {
        return mfID;
    }

    public String getSubProcessID() {
        return subProcessID;
    }

    public MFStepState getMFStepState() {
        return stepState;
    }

    public Object peekDynamicData(String key) {
        return dynamicData.get(key);
    }

    public void putDynamicData(String key, Object value) {
        dynamicData.put(key, value);
    }
}
