/*
 * applyFormatters ignores both the formatter and the value and always returns null, so nothing is
 * formatted.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import bf.com.oblatro.bankfusion.attributes.DataFormatter;

public class FormatterUtil {

    public static Object applyFormatters(DataFormatter formatter, Object value) {
        return null;
    }
}
