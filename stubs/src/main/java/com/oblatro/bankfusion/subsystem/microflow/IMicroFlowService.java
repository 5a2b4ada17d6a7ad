/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the project's
 * code calls.
 */
package com.oblatro.bankfusion.subsystem.microflow;

/**
 * The microflow service ("MicroFlowService"): makes the managers of microflow runs and counts the data
 * concurrency failures of the runs, for the metrics.
 */
public interface IMicroFlowService {

    /**
     * @return the manager (IMFManager) of a new microflow run
     */
    Object getNewInstance();

    /**
     * @return the reference the run's manager is registered under (its runtime ID)
     */
    Object getMFRegistration(Object mfManager);

    /**
     * Counts a run that failed because its data had changed meanwhile (a stale state).
     */
    void updateNoOfStaleStateExceptions();

    long getNoOfStaleStateExceptions();

    /**
     * Counts a run that failed because it could not acquire a lock.
     */
    void updateNoOfLockAcquisitionExceptions();

    long getNoOfLockAcquisitionExceptions();
}
