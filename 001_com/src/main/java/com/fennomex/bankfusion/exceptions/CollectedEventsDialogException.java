package com.fennomex.bankfusion.exceptions;

import java.util.List;

import com.oblatro.bankfusion.subsystem.messaging.runtime.exception.CollectedExceptionsTransformer;
import com.oblatro.bankfusion.subsystem.task.runtime.exception.AbstractDialogException;

/**
 * The events a microflow collected while it ran, raised together: its errors, warnings and information.
 */
public class CollectedEventsDialogException extends AbstractDialogException {

    private static final long serialVersionUID = 1L;

    private final List errors;

    private final List warnings;

    private final List infos;

    public CollectedEventsDialogException(int messageNumber, String message, List errors, List warnings, List infos) {
        super(messageNumber, message);
        this.errors = errors;
        this.warnings = warnings;
        this.infos = infos;
    }

    public List getErrors() {
        return errors;
    }

    public List getWarnings() {
        return warnings;
    }

    public List getInfos() {
        return infos;
    }

    public String getTransformer() {
        return CollectedExceptionsTransformer.class.getName();
    }
}
