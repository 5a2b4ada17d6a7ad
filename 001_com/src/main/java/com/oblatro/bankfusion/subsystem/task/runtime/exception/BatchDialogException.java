package com.oblatro.bankfusion.subsystem.task.runtime.exception;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.Collection;

/**
 * The status of a batch, shown to the user in a dialog: the tasks (CommunicableTask) the batch raised.
 */
public class BatchDialogException extends AbstractDialogException {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final long serialVersionUID = 1L;

    private final Collection objects;

    public BatchDialogException(int messageNumber, String message, Collection objects) {
        super(messageNumber, message);
        this.objects = objects;
    }

    /**
     * @return the tasks the batch raised
     */
    public Collection getObjects() {
        return objects;
    }

    public String getTransformer() {
        return BatchExceptionTransformer.class.getName();
    }
}
