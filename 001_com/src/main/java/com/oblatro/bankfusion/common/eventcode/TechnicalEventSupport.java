package com.oblatro.bankfusion.common.eventcode;

import com.fennomex.bankfusion.core.BankFusionException;
import com.oblatro.bankfusion.common.BankFusionMessages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Raises technical error events: the event's text is logged, then thrown as a BankFusionException.
 */
public class TechnicalEventSupport {

    private static final transient Log logger = LogFactory.getLog(TechnicalEventSupport.class.getName());

    private static final TechnicalEventSupport INSTANCE = new TechnicalEventSupport();

    protected TechnicalEventSupport() {
    }

    public static TechnicalEventSupport getInstance() {
        return INSTANCE;
    }

    /**
     * @param log the caller's log, or null
     */
    public void raiseTechnicalErrorEvent(int eventNumber, Object[] arguments, Log log) {
        raiseTechnicalErrorEvent(eventNumber, arguments, log, null);
    }

    /**
     * @param log the caller's log, or null
     * @param cause the cause, or null
     * @throws BankFusionException always
     */
    public void raiseTechnicalErrorEvent(int eventNumber, Object[] arguments, Log log, Throwable cause) {
        final String message = BankFusionMessages.getInstance().getFormattedEventMessage(eventNumber, arguments);
        (log == null ? logger : log).error(eventNumber + ": " + message, cause);
        throw new BankFusionException(eventNumber, message, cause);
    }
}
