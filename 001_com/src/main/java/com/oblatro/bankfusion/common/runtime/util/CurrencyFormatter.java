package com.oblatro.bankfusion.common.runtime.util;

import java.math.BigDecimal;
import java.util.Locale;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * Formats an amount of a currency as a locale writes it (the client side's name of the expression function's
 * formatter).
 */
public final class CurrencyFormatter {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private CurrencyFormatter() {
    }

    /**
     * @param currencyCode the ISO 4217 code of the amount's currency; null for the locale's currency
     * @param locale the locale to write for; null for the default locale
     */
    public static String convertCurrencyForLocale(BigDecimal amount, String currencyCode, Locale locale) {
        return com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation.CurrencyFormatter
                .convertCurrencyForLocale(amount, currencyCode, locale);
    }
}
