package com.oblatro.bankfusion.subsystem.task.runtime.exception;

import com.fennomex.bankfusion.core.BankFusionException;

/**
 * An exception that the user answers in a dialog. The command-helper transformer turns it into the dialog's
 * display objects through the exception transformer that {@link #getTransformer()} names.
 */
public abstract class AbstractDialogException extends BankFusionException {

    private static final long serialVersionUID = 1L;

    protected AbstractDialogException(int messageNumber, String message) {
        super(messageNumber, message);
    }

    /**
     * @return the class name of the exception transformer, which has a constructor taking this exception
     */
    public abstract String getTransformer();
}
