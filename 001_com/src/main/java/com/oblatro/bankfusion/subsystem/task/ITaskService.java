package com.oblatro.bankfusion.subsystem.task;

import com.fennomex.bankfusion.tasks.ITask;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;

import java.util.Map;

/**
 * The task service ("TaskService"): it creates and raises the tasks of microflows, parking a microflow whose task
 * requires it, and knows whom the notifications of tasks reach.
 */
public interface ITaskService {

    /**
     * @param taskName the name the task is configured by
     * @return a new task of that name, not yet raised
     */
    ITask createTask(String taskName);

    /**
     * Stores the task for the microflow the thread runs. If the task requires parking, the microflow is parked
     * first and the task refers to it.
     *
     * @throws com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException once the
     *         microflow is parked
     */
    void raiseTask(ITask task);

    /**
     * @return whether the task can be raised: whether one of its messages has a recipient
     */
    boolean isTaskRaisable(ITask task);

    /**
     * Reviews the recipients of task notifications that a recipient provider resolves, after a change of the data
     * it resolves them from.
     *
     * @param recipientProviderId the provider, 8 for the users of a group
     * @param filter what changed: "groupId", the name of the group whose users changed
     * @param factory the persistence factory of the change, whose data are read
     */
    void reviewNotificationRecipients(int recipientProviderId, Map<String, Object> filter,
            IPersistenceObjectsFactory factory);
}
