package com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

/**
 * Formats a date and time as a locale writes it.
 */
public final class DateTimeFormatter {

    private DateTimeFormatter() {
    }

    /**
     * @param stylePattern a {@link DateFormat} style (SHORT, MEDIUM, LONG, FULL) for both the date and the time;
     *            null for the default style
     * @param locale the locale to write for; null for the default locale
     */
    public static String convertDateTimeForLocale(Timestamp dateTime, Integer stylePattern, Locale locale) {
        final int style = LocalisationSupport.style(stylePattern);
        return DateFormat.getDateTimeInstance(style, style, LocalisationSupport.locale(locale)).format(dateTime);
    }
}
