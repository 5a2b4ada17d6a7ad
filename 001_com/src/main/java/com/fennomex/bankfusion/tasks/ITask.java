package com.fennomex.bankfusion.tasks;

import com.oblatro.bankfusion.subsystem.task.ITaskMessages;

import java.io.Serializable;
import java.util.Map;

/**
 * A task raised from a microflow (such as a referral), as the task service creates it: its details, the messages
 * that notify its recipients, and whether raising it parks the microflow.
 */
public interface ITask {

    /**
     * @return the task's details by key, such as "description", "user_name" or "workflowAttributes"
     */
    Map<String, Serializable> getDetails();

    /**
     * Replaces the task's details.
     */
    void setDetails(Map<String, Serializable> details);

    void setComment(String comment);

    void setBusinessMicroflowName(String businessMicroflowName);

    /**
     * @param payLoad the business data the task carries to its recipients
     */
    void setPayLoad(Object payLoad);

    /**
     * @param alertBefore the minutes before the time-out at which the recipients are alerted
     */
    void setAlertBefore(int alertBefore);

    /**
     * @param timesOutIn the minutes after which the task times out
     */
    void setTimesOutIn(int timesOutIn);

    /**
     * @param fromTimeOutDate whether the time-out was worked out from a time-out date
     */
    void setFromTimeOutDate(boolean fromTimeOutDate);

    /**
     * @param parkingRequired whether raising the task parks the microflow that raises it
     */
    void setParkingRequired(boolean parkingRequired);

    /**
     * @param parkingRequiredImmediately whether the microflow is parked at once when the task is raised
     */
    void setParkingRequiredImmediately(boolean parkingRequiredImmediately);

    void setProcessType(String processType);

    /**
     * @return the messages that notify the task's recipients
     */
    ITaskMessages getTaskMessages();

    /**
     * When the task is saved from a multi-panel view ("mpv" is "true" in the tag data), adds to its details the
     * workflow attributes ("workflowAttributes") that reopen it in that view.
     *
     * @param tagData the tag data of the request that raises the task
     */
    void checkMPVAndUpdateWorkflowAttributesForWPS(Map tagData);
}
