package bf.com.oblatro.bankfusion.attributes;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The details of a task raised from a microflow, such as a manual referral, given at run time: they override the
 * task's configured details. A time-out or alert time of -1 (the default) or a null flag leaves the configured
 * value.
 */
public class TaskDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskName;

    private String businessMicroflowName;

    private String comment;

    private Integer alertBefore = Integer.valueOf(-1);

    private Integer timesOutIn = Integer.valueOf(-1);

    private Timestamp timeOutDate;

    private RecipientListDetails recipientList;

    private RecipientMicroflowName[] recipientMicroflowNames;

    private String parkingRequired;

    private String parkingRequiredImmediately;

    private ReferralKeyValueData referralKeyValueData;

    private String processType;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getBusinessMicroflowName() {
        return businessMicroflowName;
    }

    public void setBusinessMicroflowName(String businessMicroflowName) {
        this.businessMicroflowName = businessMicroflowName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return the minutes before the time-out at which the recipients are alerted
     */
    public Integer getAlertBefore() {
        return alertBefore;
    }

    public void setAlertBefore(Integer alertBefore) {
        this.alertBefore = alertBefore;
    }

    /**
     * @return the minutes after which the task times out
     */
    public Integer getTimesOutIn() {
        return timesOutIn;
    }

    public void setTimesOutIn(Integer timesOutIn) {
        this.timesOutIn = timesOutIn;
    }

    /**
     * @return the time at which the task times out; it takes precedence over {@link #getTimesOutIn()}
     */
    public Timestamp getTimeOutDate() {
        return timeOutDate;
    }

    public void setTimeOutDate(Timestamp timeOutDate) {
        this.timeOutDate = timeOutDate;
    }

    public RecipientListDetails getRecipientList() {
        return recipientList;
    }

    public void setRecipientList(RecipientListDetails recipientList) {
        this.recipientList = recipientList;
    }

    public RecipientMicroflowName[] getRecipientMicroflowNames() {
        return recipientMicroflowNames;
    }

    public void setRecipientMicroflowNames(RecipientMicroflowName[] recipientMicroflowNames) {
        this.recipientMicroflowNames = recipientMicroflowNames;
    }

    /**
     * @return "true" or "false", or null to keep the configured value
     */
    public String getParkingRequired() {
        return parkingRequired;
    }

    public void setParkingRequired(String parkingRequired) {
        this.parkingRequired = parkingRequired;
    }

    /**
     * @return "true" or "false", or null to keep the configured value
     */
    public String getParkingRequiredImmediately() {
        return parkingRequiredImmediately;
    }

    public void setParkingRequiredImmediately(String parkingRequiredImmediately) {
        this.parkingRequiredImmediately = parkingRequiredImmediately;
    }

    public ReferralKeyValueData getReferralKeyValueData() {
        return referralKeyValueData;
    }

    public void setReferralKeyValueData(ReferralKeyValueData referralKeyValueData) {
        this.referralKeyValueData = referralKeyValueData;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }
}
