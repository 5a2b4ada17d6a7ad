/*
 * Resumes a parked multi-panel task: it loads the task named in the saved task data, runs the
 * task's container microflow to get a view URL, and appends every saved entry to that URL as a
 * query parameter. It then runs a second microflow that marks the task as no longer parked, and
 * rethrows the BankFusionException that microflow returns, if any. The caller gets back the first
 * microflow's response map, with its rewritten URL.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import bf.com.oblatro.bankfusion.workflow.attributes.CustomPropertyBO;
import bf.com.oblatro.bankfusion.workflow.attributes.WorkflowTaskAttributes;

import com.oblatro.bankfusion.common.exception.BankFusionException;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuter;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.task.ITasksPersistenceHelper;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.TasksPersistenceHelper;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.tasks.ITask;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UnparkMultipanelViewCommand extends AbstractCommand {

    private static final long serialVersionUID = 1L;

    private static final transient Log LOG = LogFactory.getLog(UnparkMultipanelViewCommand.class
            .getName());

    public UnparkMultipanelViewCommand() {
        super();
    }

    protected Object execute() {
        Map savedTaskData = (Map) data.get("070");
        String taskId = (String) savedTaskData.get("taskId");

        final ITasksPersistenceHelper tasksPersistenceHelper = new TasksPersistenceHelper();
        final ITask task = tasksPersistenceHelper.getTask(taskId, getFactory());

        Map details = task.getDetails();
        WorkflowTaskAttributes workflowTaskAttributes = null;

        // The workflow attributes stored in the task details supply both the container microflow
        // name and the task ID used below.
        if (details.containsKey("workflowAttributes")) {
            workflowTaskAttributes = (WorkflowTaskAttributes) details.get("workflowAttributes");
        }

        Map params = new HashMap();
        String panelMFId = workflowTaskAttributes.getCustomTaskAttributes()
                .getContainerMicroflowName();
        params.put("workflowTaskAttributes", workflowTaskAttributes);
        params.put("taskID", workflowTaskAttributes.getBasicTaskAttributes().getTaskID());
        Map response = MFExecuter.executeMF(panelMFId, BankFusionThreadLocal
                .getBankFusionEnvironment(), params, true);

        StringBuffer urlString = new StringBuffer((String) response.get("url"));

        // Each saved pair is appended in the map's iteration order, in its string form; for
        // example a url of view?a=1 with the saved entry taskId=T1 becomes view?a=1&taskId=T1.
        for (Object key: savedTaskData.keySet()) {
            urlString.append("&").append(key.toString()).append('=').append(savedTaskData.get(key));
        }
        response.put("url", urlString.toString());

        params = new HashMap();

        CustomPropertyBO customPropertyBO = new CustomPropertyBO();
        customPropertyBO.setPropertyName("isParked");
        customPropertyBO.setPropertyValue("false");
        customPropertyBO.setTkiid(workflowTaskAttributes.getBasicTaskAttributes().getTaskID());

        params.put("SetCustomProperty", customPropertyBO);

        // If this microflow returns a BankFusionException as its result, it is rethrown; any other
        // result is ignored.
        Object result = MFExecuter.executeMF("SetCustomProperties", BankFusionThreadLocal
                .getBankFusionEnvironment(), params, true);

        if (result instanceof BankFusionException) {
            throw (BankFusionException) result;
        }

        return response;
    }

    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    /**
     * Not reported as an update command, even though it changes the task's parked property through
     * a microflow.
     */
    public boolean isUpdateCommand() {
        return false;
    }

    protected void setIncomingMessageDescriptor() {

    }

}
