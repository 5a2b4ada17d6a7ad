/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the older name of the state of a
 * microflow of a run.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFStepState;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFState}.
 */
public class MFState extends com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFState {

    private static final long serialVersionUID = -1870532925160356823L;

    public MFState(String mfID, String subProcessID, MFStepState stepState) {
        super(mfID, subProcessID, stepState);
    }
}
