package com.fennomex.bankfusion.boundary.outward;

/**
 * The older name of {@link com.oblatro.bankfusion.common.util.BankFusionPropertySupport}.
 */
public class BankFusionPropertySupport extends com.oblatro.bankfusion.common.util.BankFusionPropertySupport {

    protected BankFusionPropertySupport() {
    }
}
