package com.oblatro.bankfusion.subsystem.task;

import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.bo.refimpl.IBOTask;
import com.fennomex.bankfusion.tasks.ITask;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;

/**
 * Reads the stored tasks and parked microflows.
 */
public interface ITasksPersistenceHelper {

    /**
     * @param microflowId the runtime ID of the parked microflow
     * @return its PersistedMicroflow, or null if it is not parked
     */
    IBOPersistedMicroflow getIBOPersistedMicroflowByMfId(String microflowId, IPersistenceObjectsFactory factory);

    /**
     * @return the Task row of the ID
     */
    IBOTask getIBOTask(String taskId, IPersistenceObjectsFactory factory);

    /**
     * @return the task of the ID as it was raised, with its details and comment
     */
    ITask getTask(String taskId, IPersistenceObjectsFactory factory);

    /**
     * @return the current time, in milliseconds, that task time-outs are measured from
     */
    long getTime();
}
