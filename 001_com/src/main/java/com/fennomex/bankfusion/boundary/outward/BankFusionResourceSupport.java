/*
 * Keeps the older class name and hands out one shared loader, created once when the class loads.
 */
package com.fennomex.bankfusion.boundary.outward;

/**
 * The older name of {@link com.oblatro.bankfusion.common.util.BankFusionResourceSupport}.
 */
public class BankFusionResourceSupport extends com.oblatro.bankfusion.common.util.BankFusionResourceSupport {

    private static final BankFusionResourceSupport INSTANCE = new BankFusionResourceSupport();

    protected BankFusionResourceSupport() {
    }

    /**
     * Every call returns that same instance.
     */
    public static BankFusionResourceSupport getResourceLoader() {
        return INSTANCE;
    }
}
