/*
 * Keeps the older messages class name working as a subclass of the newer one, sharing one instance
 * made at class load.
 */
package com.fennomex.bankfusion.utils;

/**
 * The older name of {@link com.oblatro.bankfusion.common.BankFusionMessages}.
 */
public class BankFusionMessages extends com.oblatro.bankfusion.common.BankFusionMessages {

    private static final BankFusionMessages INSTANCE = new BankFusionMessages();

    protected BankFusionMessages() {
    }

    public static BankFusionMessages getInstance() {
        return INSTANCE;
    }
}
