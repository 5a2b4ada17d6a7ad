/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): the older name of the manager of
 * a microflow run.
 */
package com.fennomex.bankfusion.servercommon.microflow;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFManager}; the user session
 * makes its runs with it, so that both names fit them.
 */
public class MFManager extends com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFManager {

    private static final long serialVersionUID = 4021931764208350361L;

    /**
     * @param runtimeMFID the runtime ID of the microflow run
     */
    public MFManager(String runtimeMFID) {
        super(runtimeMFID);
    }
}
