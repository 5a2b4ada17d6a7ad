package com.fennomex.bankfusion.core;

/**
 * The older name of {@link com.oblatro.bankfusion.common.constant.CommonConstants}, with its own constants.
 */
public class CommonConstants extends com.oblatro.bankfusion.common.constant.CommonConstants {

    public static final Short SHORT_ZERO = Short.valueOf((short) 0);
    public static final Long LONG_ZERO = Long.valueOf(0L);
    public static final Double DOUBLE_ZERO = Double.valueOf(0d);

    /** the key of a service's name in a command's data */
    public static final String SERVICE_NAME = "SERVICE_NAME";

    protected CommonConstants() {
    }
}
