package com.oblatro.bankfusion.subsystem.task.runtime.impl;

import bf.com.oblatro.bankfusion.workflow.attributes.BasicTaskAttributes;
import bf.com.oblatro.bankfusion.workflow.attributes.CustomTaskAttributes;
import bf.com.oblatro.bankfusion.workflow.attributes.WorkflowTaskAttributes;

import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.tasks.ITask;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.subsystem.task.ITaskMessages;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A task of the task service. A task is configured by its name in conf/bankfusion.properties:
 * Task.&lt;name&gt;.ParkingRequired and Task.&lt;name&gt;.ParkingRequiredImmediately (TRUE or FALSE, default FALSE)
 * say whether raising it parks the microflow that raises it. It has one message, named as the task, that
 * notifies its recipients; it has none until they are given.
 */
public class Task extends CommunicableTask implements ITask {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final long serialVersionUID = 1L;

    /** the key of the workflow attributes in the details */
    public static final String WORKFLOW_ATTRIBUTES = "workflowAttributes";

    /** the key of the description in the details */
    public static final String DESCRIPTION = "description";

    private final String name;

    private Map<String, Serializable> details = new HashMap<String, Serializable>();

    private String comment;

    private String businessMicroflowName;

    private transient Object payLoad;

    private int alertBefore;

    private int timesOutIn;

    private boolean fromTimeOutDate;

    private boolean parkingRequired;

    private boolean parkingRequiredImmediately;

    private String processType;

    private String configuredDialogName;

    private final TaskMessages taskMessages = new TaskMessages();

    /**
     * @param taskId the task's ID
     * @param name the name it is configured by
     */
    public Task(String taskId, String name) {
        super(taskId);
        this.name = name;
        this.parkingRequired = isConfigured(name, "ParkingRequired");
        this.parkingRequiredImmediately = isConfigured(name, "ParkingRequiredImmediately");
        taskMessages.getCollection().add(new TaskMessage(name));
    }

    private static boolean isConfigured(String name, String flag) {
        return Boolean.parseBoolean(BankFusionPropertySupport.getProperty("Task." + name + '.' + flag, "FALSE")
                .trim());
    }

    public String getName() {
        return name;
    }

    public Map<String, Serializable> getDetails() {
        return details;
    }

    public void setDetails(Map<String, Serializable> details) {
        this.details = new HashMap<String, Serializable>(details);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setBusinessMicroflowName(String businessMicroflowName) {
        this.businessMicroflowName = businessMicroflowName;
    }

    public void setPayLoad(Object payLoad) {
        this.payLoad = payLoad;
    }

    public void setAlertBefore(int alertBefore) {
        this.alertBefore = alertBefore;
    }

    public void setTimesOutIn(int timesOutIn) {
        this.timesOutIn = timesOutIn;
    }

    public void setFromTimeOutDate(boolean fromTimeOutDate) {
        this.fromTimeOutDate = fromTimeOutDate;
    }

    public boolean isParkingRequired() {
        return parkingRequired;
    }

    public void setParkingRequired(boolean parkingRequired) {
        this.parkingRequired = parkingRequired;
    }

    public boolean isParkingRequiredImmediately() {
        return parkingRequiredImmediately;
    }

    public void setParkingRequiredImmediately(boolean parkingRequiredImmediately) {
        this.parkingRequiredImmediately = parkingRequiredImmediately;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    /**
     * @param configuredDialogName the dialog shown when the task is raised; "" for none
     */
    public void setConfiguredDialogName(String configuredDialogName) {
        this.configuredDialogName = configuredDialogName;
    }

    public ITaskMessages getTaskMessages() {
        return taskMessages;
    }

    /**
     * The workflow attributes name the task (its ID) and, as the container microflow that reopens it, the
     * microflow the thread runs.
     */
    public void checkMPVAndUpdateWorkflowAttributesForWPS(Map tagData) {
        if (tagData == null || !Boolean.parseBoolean(String.valueOf(tagData.get("mpv")))) {
            return;
        }
        final BasicTaskAttributes basic = new BasicTaskAttributes();
        basic.setTaskID(getTaskId());
        final CustomTaskAttributes custom = new CustomTaskAttributes();
        custom.setContainerMicroflowName(BankFusionThreadLocal.getMFId());
        final WorkflowTaskAttributes attributes = new WorkflowTaskAttributes();
        attributes.setBasicTaskAttributes(basic);
        attributes.setCustomTaskAttributes(custom);
        details.put(WORKFLOW_ATTRIBUTES, attributes);
    }

    /**
     * @return the description in the details, else the task's name
     */
    @Override
    protected String getDescription() {
        final Serializable description = details.get(DESCRIPTION);
        return description == null || "".equals(description) ? name : description.toString();
    }
}
