package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.core.IReorganisable;
import com.fennomex.bankfusion.events.TechnicalEventSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Configuration of the status information that is based on a message number and
 * subsystem name.
 */
public class StatusConfig implements IReorganisable {

    /**
     * logger
     */
    private static final transient Log LOG = LogFactory.getLog(StatusConfig.class.getName());

    /** The list of StatusSourceMap */
    private List sourceMapList;

    /** The StatusSuccess instance. */
    private com.fennomex.bankfusion.messaging.transformations.status.StatusSuccess success;

    /** The list of StatusException instances. */
    private List exceptionList;
    /**
     * varHandlerList is read by StatusAttribute to map a handler name to its class name.
     * subsystemList is read by StatusException to map a subsystem name to its class name.
     */
    private List taskList;
    private List subsystemList;
    private List varHandlerList;

    /**
     * This is cache of StatusExceptions in a faster lookup structure.
     */
    private final Map exceptionCache = new HashMap();
    /**
     * Both caches are filled only by reorganise. Before that, every lookup returns the default,
     * which is still null at that point.
     */
    private final Map taskCache = new HashMap();
    /**
     * These are the entries keyed "default", returned when a lookup finds no match.
     */
    private com.fennomex.bankfusion.messaging.transformations.status.StatusException defExc;
    private StatusTask defTask;

    /**
     * @return Returns the sourceMapList.
     */
    public List getSourceMapList() {
        return sourceMapList;
    }

    /**
     * Set the sourceMapList.
     * 
     * @param sourceMap
     *            The sourceMap to set.
     */
    public void setSourceMapList(List sourceMap) {
        this.sourceMapList = sourceMap;
    }

    /**
     * @return the exceptionList
     */
    public List getExceptionList() {
        return exceptionList;
    }

    /**
     * @param exceptionList
     *            the exceptionList to set
     */
    public void setExceptionList(List exceptionList) {
        this.exceptionList = exceptionList;
    }

    /**
     * @return Returns the success.
     */
    public com.fennomex.bankfusion.messaging.transformations.status.StatusSuccess getSuccess() {
        return success;
    }

    /**
     * @param success
     *            The success to set.
     */
    public void setSuccess(com.fennomex.bankfusion.messaging.transformations.status.StatusSuccess success) {
        this.success = success;
    }

    /**
     * @return the defExc
     */
    public com.fennomex.bankfusion.messaging.transformations.status.StatusException getDefaultException() {
        return defExc;
    }
    
    /**
     * @return the defTask
     */
    public StatusTask getDefaultTask() {
        return defTask;
    }

    /**
     * Find a StatusException element based on message number.
     * 
     * @param exceptionNumber
     *            the BankFusion message number.
     * @return the StatusException.
     */
    public com.fennomex.bankfusion.messaging.transformations.status.StatusException getException(int exceptionNumber) {
        // The key is the decimal string of the number (40123 becomes "40123"), matching the String
        // form that getExceptionNumber produces.
        com.fennomex.bankfusion.messaging.transformations.status.StatusException exception = (com.fennomex.bankfusion.messaging.transformations.status.StatusException) exceptionCache
                .get(Integer.toString(exceptionNumber));
        if (exception != null) {
            return exception;
        } else {
            // Null when no exception with bfCode "default" was configured.
            return defExc;
        }
    }
    
    /**
     * Find a StatusTask element based on task id.
     * 
     * @param taskId
     *            the task id.
     * @return the StatusTask.
     */
    public StatusTask getTask(String taskId) {
        StatusTask task = (StatusTask) taskCache.get(taskId);
        if (task != null) {
            return task;
        } else {
            return defTask;
        }
    }

    /**
     * @return Returns the subsystemList.
     */
    public List getSubsystemList() {
        return subsystemList;
    }

    /**
     * Set the subsystemList.
     * 
     * @param subsystemList
     *            The subsystemList to set.
     */
    public void setSubsystemList(List subsystemList) {
        this.subsystemList = subsystemList;
    }

    /**
     * @see com.fennomex.bankfusion.core.IReorganisable#reorganise()
     */
    public void reorganise() {
        // The caches are not cleared, so a second call adds to or overwrites the entries already
        // there.
        initExceptions();
        initTasks();
    }

    /**
     * Initialise the exceptions.
     */
    private void initExceptions() {
        // A null list becomes empty so the loop is safe. An empty list still reports the missing
        // default.
        if (exceptionList == null) {
            exceptionList = new ArrayList();
        }

        Iterator itr = exceptionList.iterator();
        com.fennomex.bankfusion.messaging.transformations.status.StatusException sexception = null;

        while (itr.hasNext()) {
            sexception = (com.fennomex.bankfusion.messaging.transformations.status.StatusException) itr.next();
            // The config must be set first, because getExceptionNumber may read the subsystem list
            // through it.
            sexception.setStatusConfig(this);
            // For a duplicate number the later entry replaces the earlier one. An entry whose
            // number could not be resolved is stored under a null key.
            exceptionCache.put(sexception.getExceptionNumber(), sexception);
            // If several defaults are present, the last one in the list wins.
            if (StatusMessageMapper.DEFAULT.equals(sexception.getExceptionNumber())) {
                defExc = sexception;
            }
        }

        // The same event 10600026 is raised for a missing default task.
        if (defExc == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600026, new Object[0], LOG);
        }
    }

    /**
     * Initialise the tasks.
     */
    private void initTasks() {
        if (taskList == null) {
            taskList = new ArrayList();
        }

        Iterator itr = taskList.iterator();
        StatusTask statusTask = null;

        while (itr.hasNext()) {
            statusTask = (StatusTask) itr.next();
            statusTask.setStatusConfig(this);
            // For a duplicate id the later task replaces the earlier one.
            taskCache.put(statusTask.getId(), statusTask);
            if (StatusMessageMapper.DEFAULT.equals(statusTask.getId())) {
                defTask = statusTask;
            }
        }

        if (defTask == null) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600026, new Object[0], LOG);
        }
    }

    /**
     * @return Returns the varHandlerList.
     */
    public List getVarHandlerList() {
        return varHandlerList;
    }

    /**
     * Set the varHandlerList.
     * @param varHandlerList The varHandlerList to set.
     */
    public void setVarHandlerList(List varHandlerList) {
        this.varHandlerList = varHandlerList;
    }

    /**
     * @return the taskList
     */
    public List getTaskList() {
        return taskList;
    }

    /**
     * @param taskList the taskList to set
     */
    public void setTaskList(List taskList) {
        this.taskList = taskList;
    }
}
