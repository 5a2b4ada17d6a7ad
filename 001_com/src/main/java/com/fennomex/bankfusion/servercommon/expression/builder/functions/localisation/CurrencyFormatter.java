package com.fennomex.bankfusion.servercommon.expression.builder.functions.localisation;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats an amount of a currency as a locale writes it, with the currency's symbol and number of fraction digits.
 */
public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    /**
     * @param currencyCode the ISO 4217 code of the amount's currency; null for the locale's currency
     * @param locale the locale to write for; null for the default locale
     */
    public static String convertCurrencyForLocale(BigDecimal amount, String currencyCode, Locale locale) {
        final NumberFormat format = NumberFormat.getCurrencyInstance(LocalisationSupport.locale(locale));
        if (currencyCode != null) {
            final Currency currency = Currency.getInstance(currencyCode);
            format.setCurrency(currency);
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        }
        return format.format(amount);
    }
}
