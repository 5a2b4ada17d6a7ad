package com.fennomex.bankfusion.boundary.outward;

/**
 * The older name of {@link com.oblatro.bankfusion.common.util.BankFusionClassLoader}.
 */
public class BankFusionClassLoader extends com.oblatro.bankfusion.common.util.BankFusionClassLoader {
}
