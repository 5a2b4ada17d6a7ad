package com.fennomex.bankfusion.exceptions;

import com.fennomex.bankfusion.core.BankFusionException;

/**
 * A notice to the user raised by a microflow: a microflow that raises it to a BFTC client is not closed.
 */
public class NoticeException extends BankFusionException {

    private static final long serialVersionUID = 1L;

    public NoticeException(int messageNumber, String message) {
        super(messageNumber, message);
    }
}
