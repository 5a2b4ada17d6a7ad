package com.oblatro.bankfusion.common.exception;

import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.oblatro.bankfusion.common.BankFusionMessages;

import org.apache.commons.logging.Log;

/**
 * The unchecked exception of BankFusion: an event number and its message.
 */
public class BankFusionException extends RuntimeException {

    private static final long serialVersionUID = 5226402385014386331L;

    /** the event number, 0 if none */
    private int messageNumber;

    /** identifies the occurrence, e.g. in the audit */
    private String uniqueIdentifier;

    /** the level to log the exception at: I (info), D (debug), W (warning), otherwise error */
    private String exceptionLevel = "E";

    public BankFusionException() {
        super();
    }

    public BankFusionException(int messageNumber, String message) {
        super(message);
        this.messageNumber = messageNumber;
    }

    public BankFusionException(int messageNumber, String message, Throwable cause) {
        super(message, cause);
        this.messageNumber = messageNumber;
    }

    /**
     * The event with its text formatted from its arguments (conf/messages/EventMessages), logged as an error.
     *
     * @param logger the log of the class raising the event, null for none
     * @param env the environment of the command raising the event
     */
    public BankFusionException(int messageNumber, Object[] arguments, Log logger, BankFusionEnvironment env) {
        this(messageNumber, BankFusionMessages.getFormattedMessage(messageNumber, arguments));
        if (logger != null) {
            logger.error(getMessage());
        }
    }

    /**
     * @param cause the cause; a BankFusionException's number and level are kept
     */
    public BankFusionException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        if (cause instanceof BankFusionException) {
            this.messageNumber = ((BankFusionException) cause).getMessageNumber();
            this.exceptionLevel = ((BankFusionException) cause).getExceptionLevel();
        }
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    /**
     * @return the message in the user's language
     */
    public String getLocalisedMessage() {
        return getMessage();
    }

    public String getExceptionLevel() {
        return exceptionLevel;
    }

    public void setExceptionLevel(String exceptionLevel) {
        this.exceptionLevel = exceptionLevel;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }
}
