package bf.com.oblatro.bankfusion.workflow.attributes;

import java.io.Serializable;

/**
 * The attributes a workflow task carries for the process server: its basic attributes (the task's ID) and its
 * custom ones (the microflow that shows it in a multi-panel view).
 */
public class WorkflowTaskAttributes implements Serializable {

    private static final long serialVersionUID = 1L;

    private BasicTaskAttributes basicTaskAttributes;

    private CustomTaskAttributes customTaskAttributes;

    public BasicTaskAttributes getBasicTaskAttributes() {
        return basicTaskAttributes;
    }

    public void setBasicTaskAttributes(BasicTaskAttributes basicTaskAttributes) {
        this.basicTaskAttributes = basicTaskAttributes;
    }

    public CustomTaskAttributes getCustomTaskAttributes() {
        return customTaskAttributes;
    }

    public void setCustomTaskAttributes(CustomTaskAttributes customTaskAttributes) {
        this.customTaskAttributes = customTaskAttributes;
    }
}
