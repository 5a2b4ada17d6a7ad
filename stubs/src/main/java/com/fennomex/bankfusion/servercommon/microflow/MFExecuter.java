/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the older name of the runner of
 * a microflow.
 */
package com.fennomex.bankfusion.servercommon.microflow;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuter}.
 */
public class MFExecuter extends com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuter {

    protected MFExecuter() {
    }
}
