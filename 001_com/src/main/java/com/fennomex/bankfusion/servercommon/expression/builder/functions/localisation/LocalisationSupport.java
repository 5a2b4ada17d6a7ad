package com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation;

import java.text.DateFormat;
import java.util.Locale;

/**
 * The defaults of the localisation formatters, whose style and locale are optional.
 */
final class LocalisationSupport {

    private LocalisationSupport() {
    }

    static int style(Integer stylePattern) {
        return stylePattern == null ? DateFormat.DEFAULT : stylePattern.intValue();
    }

    static Locale locale(Locale locale) {
        return locale == null ? Locale.getDefault() : locale;
    }
}
