package com.fennomex.bankfusion.core;

import java.io.Serializable;

/**
 * What a client is told of the exception that ended a microflow: its event number, level and message.
 */
public class ExceptionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int messageNumber;

    private final String exceptionLevel;

    private final String message;

    public ExceptionInfo(com.oblatro.bankfusion.common.exception.BankFusionException exception) {
        this.messageNumber = exception.getMessageNumber();
        this.exceptionLevel = exception.getExceptionLevel();
        this.message = exception.getLocalisedMessage();
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public String getExceptionLevel() {
        return exceptionLevel;
    }

    public String getMessage() {
        return message;
    }
}
