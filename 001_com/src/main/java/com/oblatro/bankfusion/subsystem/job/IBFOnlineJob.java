package com.oblatro.bankfusion.subsystem.job;

/**
 * A job that runs while the server is online: its work, who hears when it is done, and its place in the queue.
 */
public interface IBFOnlineJob {

    /**
     * @param processable the work of the job
     */
    void setProcessableObj(IBFJobProcessable processable);

    /**
     * @param callback told when the job is processed, whether its work ended well or not
     */
    void setStatusCallback(IBFJobCallback callback);

    /**
     * @param priority of the waiting jobs, those of a lower number run first
     */
    void setPriority(int priority);
}
