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

    /**
     * Button types (a button's metadata "216") of the buttons a screen's designer adds, which carry events: a
     * simple button, and one that calls a business process. The standard buttons use 0, 1, 4 to 8 and 10.
     */
    public static final Integer TYPE_SIMPLE = Integer.valueOf(2);
    public static final Integer TYPE_CALL = Integer.valueOf(3);

    protected CommonConstants() {
    }

    /**
     * @param attributeName the name of a business object's attribute, as its definition gives it ("ARTEFACTID")
     * @return the name under which the business object holds the attribute ("f_ARTEFACTID"), as in its data map
     *         and in WHERE fragments
     */
    public static String getFieldName(String attributeName) {
        return "f_" + attributeName;
    }
}
