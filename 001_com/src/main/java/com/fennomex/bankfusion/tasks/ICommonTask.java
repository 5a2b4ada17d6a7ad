package com.fennomex.bankfusion.tasks;

/**
 * A task (such as a referral) as a reply to an external system describes it: the status mapping of byte stream
 * replies picks its status task by the task's ID or name and writes its details.
 */
public interface ICommonTask {

    String getTaskId();

    /**
     * @return the task's name
     */
    String getName();

    /**
     * @return true if a user must approve the task
     */
    boolean isApprovalRequiredFromUser();

    /**
     * @return the user who raised the task
     */
    String getRaisedBy();

    String getStatus();

    /**
     * @return true if the task is one of a group raised together
     */
    boolean isGrouped();

    /**
     * @return the task raised when this one times out
     */
    String getTimeOutTaskName();
}
