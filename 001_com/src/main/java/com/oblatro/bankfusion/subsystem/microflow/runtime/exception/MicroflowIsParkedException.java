package com.oblatro.bankfusion.subsystem.microflow.runtime.exception;

import com.fennomex.bankfusion.core.BankFusionException;

/**
 * Raised when a running microflow has been parked; its unique identifier names the parked microflow.
 */
public class MicroflowIsParkedException extends BankFusionException {

    private static final long serialVersionUID = 1L;

    public MicroflowIsParkedException(int messageNumber, String message, String uniqueIdentifier) {
        super(messageNumber, message);
        setUniqueIdentifier(uniqueIdentifier);
    }
}
