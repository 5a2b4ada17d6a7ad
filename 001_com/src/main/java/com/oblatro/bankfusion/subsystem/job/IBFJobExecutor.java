package com.oblatro.bankfusion.subsystem.job;

/**
 * Runs jobs away from the thread that hands them in: the server's job service ("JobService").
 */
public interface IBFJobExecutor {

    /**
     * @return a new online job, to be given its work and callback and then submitted
     */
    IBFOnlineJob createBFOnlineJob();

    /**
     * Queues the job; it runs on one of the executor's threads, and its callback hears when it is processed.
     * @return the job's ID
     */
    Object submitBFOnlineJob(IBFOnlineJob job);
}
