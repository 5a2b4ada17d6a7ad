/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the microflow
 * commands call.
 */
package com.fennomex.bankfusion.servercommon.microflow;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFStepState;

/**
 * The state of one microflow of a run (a run's nested microflows each have one): where it is and its tags.
 */
public interface IMFState {

    /**
     * @return the step the microflow is at, with its tags
     */
    MFStepState getMFStepState();

    /**
     * @return the run-time data kept under the key (for example "PAGINGSTEPS"), or null
     */
    Object peekDynamicData(String key);
}
