package com.oblatro.bankfusion.subsystem.job;

/**
 * How the work of a job ended.
 */
public interface IBFJobOutput {

    /**
     * @return what the work returned, null if it failed
     */
    Object getResult();

    /**
     * @return what the work failed with, null if it ended well
     */
    Throwable getError();
}
