package bf.com.oblatro.bankfusion.workflow.attributes;

import java.io.Serializable;

/**
 * The basic attributes of a workflow task: its ID.
 */
public class BasicTaskAttributes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskID;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
}
