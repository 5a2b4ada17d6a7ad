package com.oblatro.bankfusion.subsystem.task.runtime.exception;

import java.util.ArrayList;
import java.util.List;

import com.oblatro.bankfusion.subsystem.messaging.runtime.exception.CollectedExceptionsTransformer;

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

    /**
     * @return all the events: the errors, then the warnings, then the information
     */
    public List getEvents() {
        final List events = new ArrayList(errors);
        events.addAll(warnings);
        events.addAll(infos);
        return events;
    }

    public String getTransformer() {
        return CollectedExceptionsTransformer.class.getName();
    }
}
