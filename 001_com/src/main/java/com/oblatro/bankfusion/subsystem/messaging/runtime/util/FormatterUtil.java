/*
 * Applies a data formatter to a value, returning the value unchanged when it or the formatter is
 * null.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.util;

import bf.com.oblatro.bankfusion.attributes.DataFormatter;

import java.math.BigDecimal;

public class FormatterUtil {

    public static Object applyFormatters(DataFormatter formatter, Object value) {
        Object formattedValue = value;
        if (value != null && formatter != null) {
            // Only BigDecimal values are rescaled, to the formatter's precision with half-down
            // rounding, so 2.345 at precision 2 becomes 2.34.
            if (value instanceof BigDecimal){
                //we have a Numeric value for which we should apply various formats
                formattedValue = DecimalFormatter.convertNumberForLocaleAndFractionDigit((BigDecimal)value, formatter.getFORMATLENGTH(), formatter.getFORMATPRECISION());
            }
        }

        return formattedValue;
    }

}
