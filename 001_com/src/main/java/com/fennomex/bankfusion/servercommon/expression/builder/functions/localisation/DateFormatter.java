package com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a date as a locale writes it.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * @param stylePattern a {@link DateFormat} style (SHORT, MEDIUM, LONG, FULL); null for the default style
     * @param locale the locale to write for; null for the default locale
     */
    public static String convertDateForLocale(Date date, Integer stylePattern, Locale locale) {
        return DateFormat.getDateInstance(LocalisationSupport.style(stylePattern), LocalisationSupport.locale(locale))
                .format(date);
    }
}
