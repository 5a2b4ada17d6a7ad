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

    /**
     * The standard buttons' types: go on (Next), go back (Previous), close, reset (refresh), help, go to the first
     * screen, and a date field's calendar.
     */
    public static final Integer TYPE_EXE = Integer.valueOf(0);
    public static final Integer TYPE_PREVIOUS = Integer.valueOf(1);
    public static final Integer TYPE_CLOSE = Integer.valueOf(4);
    public static final Integer TYPE_REFRESH = Integer.valueOf(5);
    public static final Integer TYPE_HELP = Integer.valueOf(6);
    public static final Integer TYPE_FIRST = Integer.valueOf(7);
    public static final Integer TYPE_CALENDAR = Integer.valueOf(8);

    protected CommonConstants() {
    }

    /**
     * @param status the status of a multi-panel view's link or group of links (e.g. "inprogress"), or null
     * @return the status as the client shows it: the status itself, or "" when there is none
     */
    public static String getStatusValue(String status) {
        return status == null ? "" : status;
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
