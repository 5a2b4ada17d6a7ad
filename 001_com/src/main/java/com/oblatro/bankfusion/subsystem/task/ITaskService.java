package com.oblatro.bankfusion.subsystem.task;

import com.oblatro.bankfusion.subsystem.persistence.IPersistenceObjectsFactory;

import java.util.Map;

/**
 * The task service ("TaskService"): whom the notifications of tasks reach.
 */
public interface ITaskService {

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
