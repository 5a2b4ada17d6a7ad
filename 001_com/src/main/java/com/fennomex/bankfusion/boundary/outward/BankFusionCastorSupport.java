package com.fennomex.bankfusion.boundary.outward;

/**
 * The older name of {@link com.oblatro.bankfusion.common.util.BankFusionCastorSupport}.
 */
public class BankFusionCastorSupport extends com.oblatro.bankfusion.common.util.BankFusionCastorSupport {

    protected BankFusionCastorSupport() {
    }
}
