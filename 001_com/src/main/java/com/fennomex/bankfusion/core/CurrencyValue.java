package com.fennomex.bankfusion.core;

import com.fennomex.bankfusion.utils.Tracer;

import java.math.BigDecimal;

/**
 * An amount in a currency (ISO code): the com.fennomex name of
 * {@link com.oblatro.bankfusion.subsystem.infrastructure.common.impl.CurrencyValue}.
 */
public class CurrencyValue extends com.oblatro.bankfusion.subsystem.infrastructure.common.impl.CurrencyValue {

    private static final long serialVersionUID = 1L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    public CurrencyValue(String currencyCode, BigDecimal amount) {
        super(currencyCode, amount);
    }
}
