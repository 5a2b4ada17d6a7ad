/*
 * Gives the inherited technical event support one shared instance under this package, created once
 * when the class loads and returned by every call.
 */
package com.fennomex.bankfusion.events;

/**
 * The older name of {@link com.oblatro.bankfusion.common.eventcode.TechnicalEventSupport}.
 */
public class TechnicalEventSupport extends com.oblatro.bankfusion.common.eventcode.TechnicalEventSupport {

    private static final TechnicalEventSupport INSTANCE = new TechnicalEventSupport();

    protected TechnicalEventSupport() {
    }

    public static TechnicalEventSupport getInstance() {
        return INSTANCE;
    }
}
