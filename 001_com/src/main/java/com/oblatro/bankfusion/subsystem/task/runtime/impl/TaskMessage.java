/*
 * Holds one message of a task: its name, its recipients, the provider ID that resolves them and
 * the microflow they run. Task's constructor adds one, named as the task, and
 * TaskService.isTaskRaisable reads each message's recipient list.
 */
package com.oblatro.bankfusion.subsystem.task.runtime.impl;

import com.fennomex.bankfusion.tasks.messaging.ITaskMessage;
import com.fennomex.bankfusion.tasks.messaging.ITaskMessageRecipient;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A message of a task: its name, its recipients and the provider that resolves them, and the microflow the
 * recipients run.
 */
public class TaskMessage implements ITaskMessage, Serializable {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final long serialVersionUID = 1L;

    private final String name;

    /**
     * Starts empty, so a new message leaves the task unraisable until recipients are added or a
     * list is set.
     */
    private Collection<ITaskMessageRecipient> recipientList = new ArrayList<ITaskMessageRecipient>();

    private Integer recipientProviderId;

    private String recipientMicroflowName;

    public TaskMessage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection<ITaskMessageRecipient> getRecipientList() {
        return recipientList;
    }

    /**
     * Keeps the given collection itself, not a copy; a null list counts as no recipients in
     * isTaskRaisable.
     */
    public void setRecipientList(Collection<ITaskMessageRecipient> recipientList) {
        this.recipientList = recipientList;
    }

    public void setRecipientProviderId(Integer recipientProviderId) {
        this.recipientProviderId = recipientProviderId;
    }

    public void setRecipientMicroflowName(String recipientMicroflowName) {
        this.recipientMicroflowName = recipientMicroflowName;
    }
}
