package bf.com.oblatro.bankfusion.workflow.attributes;

import java.io.Serializable;

/**
 * The custom attributes of a workflow task: the container microflow that shows the task in a multi-panel view.
 */
public class CustomTaskAttributes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String containerMicroflowName;

    public String getContainerMicroflowName() {
        return containerMicroflowName;
    }

    public void setContainerMicroflowName(String containerMicroflowName) {
        this.containerMicroflowName = containerMicroflowName;
    }
}
