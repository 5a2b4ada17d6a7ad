package com.oblatro.bankfusion.subsystem.task;

import com.fennomex.bankfusion.tasks.messaging.ITaskMessage;

import java.util.Collection;

/**
 * The messages of a task.
 */
public interface ITaskMessages {

    Collection<ITaskMessage> getCollection();
}
