package com.oblatro.bankfusion.subsystem.job;

/**
 * Hears when a job is processed.
 */
public interface IBFJobCallback {

    /**
     * Called on the job's thread once its work has ended, well or not.
     * @param bfJobOutput how the work ended
     */
    void bfJobProcessed(IBFJobOutput bfJobOutput);

    /**
     * @return the output of the job, once processed
     */
    IBFJobOutput getOutput() throws InterruptedException;
}
