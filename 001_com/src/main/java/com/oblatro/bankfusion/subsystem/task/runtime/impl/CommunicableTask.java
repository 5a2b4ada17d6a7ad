package com.oblatro.bankfusion.subsystem.task.runtime.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * A task as it is communicated to the user, in a referral dialog for instance: its ID and, as its text, its
 * description.
 */
public abstract class CommunicableTask implements Serializable {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final long serialVersionUID = 1L;

    private final String taskId;

    protected CommunicableTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * @return the task's description
     */
    protected abstract String getDescription();

    @Override
    public String toString() {
        return getDescription();
    }
}
