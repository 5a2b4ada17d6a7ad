package com.fennomex.bankfusion.core;

/**
 * An exception the client handles itself (for example by asking the user again): a microflow that raises it to
 * a BFTC client is not closed.
 */
public class HandleableException extends BankFusionException {

    private static final long serialVersionUID = 1L;

    public HandleableException(int messageNumber, String message) {
        super(messageNumber, message);
    }
}
