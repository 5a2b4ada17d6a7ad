package com.oblatro.bankfusion.subsystem.job.runtime.impl;

import com.oblatro.bankfusion.subsystem.job.IBFJobCallback;
import com.oblatro.bankfusion.subsystem.job.IBFJobOutput;
import com.oblatro.bankfusion.subsystem.job.IBFJobProcessable;
import com.oblatro.bankfusion.subsystem.job.IBFOnlineJob;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An online job of the job service. Waiting jobs are taken by priority, the lower number first, and in the order
 * they were created among equals. Once its work has ended, well or not, the job is its own output and its
 * callback is told.
 */
public class BFOnlineJob implements IBFOnlineJob, IBFJobOutput, Runnable, Comparable<BFOnlineJob> {

    public static final String cvsRevision = "$Revision: 1.1 $";

    private static final transient Log LOG = LogFactory.getLog(BFOnlineJob.class.getName());

    private static final AtomicLong SEQUENCE = new AtomicLong();

    static {
        Tracer.register(cvsRevision);
    }

    private final Object jobID;

    private final long sequence = SEQUENCE.incrementAndGet();

    private IBFJobProcessable processable;

    private IBFJobCallback callback;

    private int priority;

    private Object result;

    private Throwable error;

    /**
     * @param jobID the job's ID
     */
    public BFOnlineJob(Object jobID) {
        this.jobID = jobID;
    }

    public Object getJobID() {
        return jobID;
    }

    public void setProcessableObj(IBFJobProcessable processable) {
        this.processable = processable;
    }

    public void setStatusCallback(IBFJobCallback callback) {
        this.callback = callback;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Does the job's work, then tells the callback how it ended.
     */
    public void run() {
        try {
            result = processable.process();
        } catch (RuntimeException e) {
            error = e;
            LOG.error("Job " + jobID + " failed: " + e.getMessage(), e);
        } finally {
            if (callback != null) {
                callback.bfJobProcessed(this);
            }
        }
    }

    public Object getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }

    public int compareTo(BFOnlineJob other) {
        if (priority != other.priority) {
            return priority < other.priority ? -1 : 1;
        }
        return Long.compare(sequence, other.sequence);
    }
}
