package com.oblatro.bankfusion.common.constant;

/**
 * Constants shared by the parts of BankFusion.
 */
public class CommonConstants {

    /** access modifiers of artefacts */
    public static final String ACCESS_MODIFIER_PRIVATE = "private";
    public static final String ACCESS_MODIFIER_PROTECTED = "protected";
    public static final String ACCESS_MODIFIER_PUBLIC = "public";

    public static final Integer INTEGER_ZERO = Integer.valueOf(0);

    protected CommonConstants() {
    }
}
