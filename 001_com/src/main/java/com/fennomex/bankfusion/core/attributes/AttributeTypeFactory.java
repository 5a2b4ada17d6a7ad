package com.fennomex.bankfusion.core.attributes;

/**
 * The attribute types of tags and controls. Screen metadata holds a control's attribute type under key "318";
 * each type's identifier is its own name, e.g. "ATTR_CURRENCY".
 */
public class AttributeTypeFactory {

    public static final String ATTR_STRING = "ATTR_STRING";
    public static final String ATTR_NUMBER = "ATTR_NUMBER";
    public static final String ATTR_SHORT = "ATTR_SHORT";
    public static final String ATTR_LONG = "ATTR_LONG";
    public static final String ATTR_FLOAT = "ATTR_FLOAT";
    public static final String ATTR_DOUBLE = "ATTR_DOUBLE";
    public static final String ATTR_BOOLEAN = "ATTR_BOOLEAN";
    public static final String ATTR_DATE = "ATTR_DATE";
    public static final String ATTR_TIME = "ATTR_TIME";
    public static final String ATTR_DATETIME = "ATTR_DATETIME";
    public static final String ATTR_CURRENCY = "ATTR_CURRENCY";
    public static final String ATTR_BASE_CURRENCY = "ATTR_BASE_CURRENCY";
    public static final String ATTR_AMOUNT = "ATTR_AMOUNT";
    public static final String ATTR_INTERESTRATE = "ATTR_INTERESTRATE";
    public static final String ATTR_MARGINRATE = "ATTR_MARGINRATE";
    /** a serial (row) number */
    public static final String ATTR_SRNO = "ATTR_SRNO";

    protected AttributeTypeFactory() {
    }
}
