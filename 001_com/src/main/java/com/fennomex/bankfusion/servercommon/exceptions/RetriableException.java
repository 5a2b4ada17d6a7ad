package com.fennomex.bankfusion.servercommon.exceptions;

import com.fennomex.bankfusion.core.BankFusionException;

/**
 * A failure after which the same request may be run again, such as a data concurrency conflict.
 */
public class RetriableException extends BankFusionException {

    private static final long serialVersionUID = 1L;

    public RetriableException(int messageNumber, String message, Throwable cause) {
        super(messageNumber, message, cause);
    }
}
