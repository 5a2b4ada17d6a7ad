package com.oblatro.bankfusion.subsystem.job;

import java.util.Map;

/**
 * The work of a job.
 */
public interface IBFJobProcessable {

    /**
     * @param parameters the job's parameters
     */
    void setParameters(Map parameters);

    /**
     * Does the work, on a thread of the job executor.
     * @return the job's result
     */
    Object process();

    /**
     * @param userName the user the job runs for
     */
    void setBFUserId(String userName);
}
