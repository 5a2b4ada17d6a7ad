/*
 * Resolves variable names from ${...} placeholders into string values, picking the answer by the
 * runtime type of the source object. StatusAttribute calls an IVariableHandler like this once per
 * placeholder and gives up on the whole value as soon as null comes back.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.IVariableHandler;
import com.fennomex.bankfusion.exceptions.ReferralDialogException;
import com.fennomex.bankfusion.tasks.ICommonTask;
import com.fennomex.bankfusion.utils.Tracer;

public class TasksVarHandler implements IVariableHandler {

    public static final String cvsRevision = "$Revision: 1.3 $";
    static {
        Tracer.register(cvsRevision);
    }

    private static final String NUM_TASKS = "num-tasks";
    private static final String TASK_ID = "task-id";
    private static final String APPROVAL_REQUIRED = "approval-required";
    private static final String RAISED_BY = "raised-by";
    private static final String STATUS = "status";
    private static final String GROUPED = "grouped";
    private static final String TIMEOUT_TASK_NAME = "timeout-task-name";

    /**
     * @see com.oblatro.bankfusion.subsystem.messaging.IVariableHandler#getValue(java.lang.String,
     *      java.lang.Object)
     */
    public String getValue(String varName, Object source) {
        // A referral dialog exception answers only num-tasks; any other name gives null, and the
        // method returns before the task checks are reached.
        if (source instanceof ReferralDialogException) {
            ReferralDialogException e = (ReferralDialogException) source;
            if (NUM_TASKS.equals(varName)) {
                // The count is the size of the exception's object list; for example, three objects
                // give "3".
                return Integer.toString(e.getObjects().size());
            } else {
                return null;
            }
        }

        if (source instanceof ICommonTask) {
            ICommonTask t = (ICommonTask) source;
            if (TASK_ID.equals(varName)) {
                return t.getTaskId();
            }
            if (APPROVAL_REQUIRED.equals(varName)) {
                // Boolean flags become the text "true" or "false".
                return Boolean.toString(t.isApprovalRequiredFromUser());
            }
            if (RAISED_BY.equals(varName)) {
                return t.getRaisedBy();
            }
            if (STATUS.equals(varName)) {
                return t.getStatus();
            }
            if (GROUPED.equals(varName)) {
                return Boolean.toString(t.isGrouped());
            }
            if (TIMEOUT_TASK_NAME.equals(varName)) {
                return t.getTimeOutTaskName();
            }
            return null;
        }

        // Sources of any other type, including null, resolve to nothing.
        return null;
    }

}
