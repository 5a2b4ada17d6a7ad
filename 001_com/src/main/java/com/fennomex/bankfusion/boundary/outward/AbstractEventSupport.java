package com.fennomex.bankfusion.boundary.outward;

import com.fennomex.bankfusion.events.TechnicalEventSupport;

import org.apache.commons.logging.Log;

/**
 * Base of the classes at the boundary with outside systems: their exceptions become technical error events.
 */
public abstract class AbstractEventSupport {

    private static final BoundaryExceptionHandler HANDLER = new BoundaryExceptionHandler();

    protected BoundaryExceptionHandler getBoundaryExceptionHandler() {
        return HANDLER;
    }

    /**
     * Raises an outside system's exception as a technical error event.
     */
    public static class BoundaryExceptionHandler {

        /**
         * @throws com.fennomex.bankfusion.core.BankFusionException always
         */
        public void handle(Exception exception, Log log, int eventNumber) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(eventNumber,
                    new Object[] { exception.getMessage() }, log, exception);
        }
    }
}
