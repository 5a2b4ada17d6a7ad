package com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats a number as a locale writes it, with grouping and all of its fraction digits.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * @param locale the locale to write for; null for the default locale
     */
    public static String convertNumberForLocale(BigDecimal number, Locale locale) {
        final NumberFormat format = NumberFormat.getNumberInstance(LocalisationSupport.locale(locale));
        final int fractionDigits = Math.max(number.scale(), 0);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(number);
    }
}
