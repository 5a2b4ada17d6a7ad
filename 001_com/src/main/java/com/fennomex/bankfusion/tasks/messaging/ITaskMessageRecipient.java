package com.fennomex.bankfusion.tasks.messaging;

/**
 * A recipient of a task's message, by name (a user or, through a recipient provider, a group).
 */
public interface ITaskMessageRecipient {

    void setName(String name);
}
