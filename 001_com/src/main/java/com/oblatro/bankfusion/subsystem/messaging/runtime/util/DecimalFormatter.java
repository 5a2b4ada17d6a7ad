package com.oblatro.bankfusion.subsystem.messaging.runtime.util;

import java.math.BigDecimal;

public class DecimalFormatter {

    /**
     * Rounds to maxFractionDigit places with ties toward zero, so 1.25 at one digit gives 1.2. A
     * null maxFractionDigit fails on unboxing.
     */
    public static BigDecimal convertNumberForLocaleAndFractionDigit(BigDecimal value,
            Integer maxIntegerDigit, Integer maxFractionDigit) {
        //TODO: We have to take integer part into account
        BigDecimal resultValue = value.setScale(maxFractionDigit, BigDecimal.ROUND_HALF_DOWN);
        return resultValue;
    }
}
