package com.fennomex.bankfusion.exceptions;

import java.util.List;

/**
 * The events a microflow collected while it ran, raised together: the com.fennomex name of
 * {@link com.oblatro.bankfusion.subsystem.task.runtime.exception.CollectedEventsDialogException}.
 */
public class CollectedEventsDialogException extends
        com.oblatro.bankfusion.subsystem.task.runtime.exception.CollectedEventsDialogException {

    private static final long serialVersionUID = 1L;

    public CollectedEventsDialogException(int messageNumber, String message, List errors, List warnings, List infos) {
        super(messageNumber, message, errors, warnings, infos);
    }
}
