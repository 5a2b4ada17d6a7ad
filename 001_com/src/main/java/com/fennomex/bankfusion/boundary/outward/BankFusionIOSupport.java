package com.fennomex.bankfusion.boundary.outward;

/**
 * The older name of {@link com.oblatro.bankfusion.common.util.BankFusionIOSupport}.
 */
public class BankFusionIOSupport extends com.oblatro.bankfusion.common.util.BankFusionIOSupport {

    protected BankFusionIOSupport() {
    }
}
