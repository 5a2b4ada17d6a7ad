package com.oblatro.bankfusion.subsystem.infrastructure.common.impl;

import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount in a currency (ISO code), such as a byte stream message's currency field reads into a table column.
 */
public class CurrencyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private final String currencyCode;

    private final BigDecimal amount;

    public CurrencyValue(String currencyCode, BigDecimal amount) {
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * @return the amount rounded (half up) to the currency's number of decimal places
     */
    public BigDecimal roundCurrency() {
        return amount.setScale(SystemInformationManager.getInstance().getCurrencyScale(currencyCode),
                RoundingMode.HALF_UP);
    }

    @Override
    public String toString() {
        return currencyCode + " " + amount;
    }
}
