/*
 * Turns an AllocateWorkflowDialogException into a non-fatal dialog. It supplies the
 * AllocateMicroflowDialog message resource id and fills the warning message, assignee and task
 * name tags from the exception that the constructor stored.
 */
package com.oblatro.bankfusion.subsystem.task.runtime.exception;

import com.oblatro.bankfusion.subsystem.messaging.runtime.exception.ExceptionTransformer;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Transformer class to transform the AllocateWorkflowDialogException to a dialog.
 */
public class AllocateWorkflowExceptionTransformer extends ExceptionTransformer {

    public static final String CVS_REVISION = "$Revision: 1.2 $";

    private final AllocateWorkflowDialogException dialog;

    static {
        // Registers the revision string with Tracer once, when the class is loaded.
        Tracer.register(CVS_REVISION);
    }

    /**
     * Constructor.
     * @param exception the exception
     */
    public AllocateWorkflowExceptionTransformer(final AbstractDialogException exception) {
        super();
        // The cast throws ClassCastException if any other AbstractDialogException subtype is
        // passed.
        this.dialog = (AllocateWorkflowDialogException) exception;
    }

    /**
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.exception.ExceptionTransformer#getMsgResourceID()
     */
    protected String getMsgResourceID() {
        return "AllocateMicroflowDialog";
    }

    /**
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.exception.ExceptionTransformer#isFatalException()
     */
    protected Boolean isFatalException() {
        return Boolean.FALSE;
    }

    /**
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.exception.ExceptionTransformer#initTagValues()
     */
    protected void initTagValues() {
        setTagValue("warningMessage", dialog.getWarningMessage());
        setTagValue("Assignee", dialog.getAssignee());
        // The TaskName tag is filled from the exception's description.
        setTagValue("TaskName", dialog.getDescription());
    }
}
