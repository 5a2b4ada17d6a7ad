package com.oblatro.bankfusion.subsystem.task.runtime.exception;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * The allocation of a workflow task to an assignee, shown to the user in a dialog: a warning, the assignee and the
 * task's description.
 */
public class AllocateWorkflowDialogException extends AbstractDialogException {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final long serialVersionUID = 1L;

    private final String warningMessage;

    private final String assignee;

    private final String description;

    public AllocateWorkflowDialogException(int messageNumber, String message, String warningMessage,
            String assignee, String description) {
        super(messageNumber, message);
        this.warningMessage = warningMessage;
        this.assignee = assignee;
        this.description = description;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public String getAssignee() {
        return assignee;
    }

    /**
     * @return the description of the task allocated
     */
    public String getDescription() {
        return description;
    }

    public String getTransformer() {
        return AllocateWorkflowExceptionTransformer.class.getName();
    }
}
