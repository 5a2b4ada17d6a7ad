/*
 * Reads the rows the task service stores, through the persistence factory passed to each call, and
 * rebuilds a Task from a Task row. TaskService.parkMicroflow uses the PersistedMicroflow lookup to
 * reuse the row of an earlier parking of the same run.
 */
package com.oblatro.bankfusion.subsystem.task.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.bo.refimpl.IBOTask;
import com.fennomex.bankfusion.tasks.ITask;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionIOSupport;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;
import com.oblatro.bankfusion.subsystem.task.ITasksPersistenceHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the tasks (BO "Task") and the parked microflows (BO "PersistedMicroflow", found by the runtime ID of the
 * microflow in f_MICROFLOWID) that the task service stores.
 */
public class TasksPersistenceHelper implements ITasksPersistenceHelper {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(TasksPersistenceHelper.class.getName());

    public IBOPersistedMicroflow getIBOPersistedMicroflowByMfId(String microflowId,
            IPersistenceObjectsFactory factory) {
        // Takes only the first row whose f_MICROFLOWID matches; a null result means the run has no
        // PersistedMicroflow row, and the debug log reports it as not parked.
        final IBOPersistedMicroflow persistedMicroflow = (IBOPersistedMicroflow) factory.findFirstByQuery(
                "PersistedMicroflow", "WHERE f_MICROFLOWID=?", Collections.singletonList(microflowId), true);
        if (logger.isDebugEnabled()) {
            logger.debug("Microflow " + microflowId + (persistedMicroflow == null ? " is not parked" : " is parked"));
        }
        return persistedMicroflow;
    }

    public IBOTask getIBOTask(String taskId, IPersistenceObjectsFactory factory) {
        return (IBOTask) factory.findByPrimaryKey("Task", taskId, false);
    }

    /**
     * @return the task, or null if there is no task of the ID
     */
    @SuppressWarnings("unchecked")
    public ITask getTask(String taskId, IPersistenceObjectsFactory factory) {
        final IBOTask taskBO = getIBOTask(taskId, factory);
        if (taskBO == null) {
            return null;
        }
        // The Task constructor reads the parking flags again from the current properties and adds
        // its single message with no recipients; only the ID, name, details and comment come from
        // the row.
        final Task task = new Task(taskBO.getBoID(), taskBO.getF_NAME());
        // Without stored details the task keeps the empty map its field starts with, and its
        // description falls back to its name.
        if (taskBO.getF_DETAILS() != null) {
            task.setDetails((Map<String, Serializable>) BankFusionIOSupport.convertFromBytes(taskBO.getF_DETAILS()));
        }
        task.setComment(taskBO.getF_COMMENT());
        return task;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }
}
