package com.fennomex.bankfusion.tasks.messaging;

import java.util.Collection;

/**
 * A message of a task: it notifies its recipients, who run its recipient microflow to work on the task.
 */
public interface ITaskMessage {

    String getName();

    Collection<ITaskMessageRecipient> getRecipientList();

    void setRecipientList(Collection<ITaskMessageRecipient> recipientList);

    /**
     * @param recipientProviderId the provider that resolves the recipients' names, such as 8 for the users of a
     *        group
     */
    void setRecipientProviderId(Integer recipientProviderId);

    void setRecipientMicroflowName(String recipientMicroflowName);
}
