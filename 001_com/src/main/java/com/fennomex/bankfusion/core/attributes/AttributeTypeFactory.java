package com.fennomex.bankfusion.core.attributes;

import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.util.ArrayList;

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

    /** the separator of the names in the path of an attribute of a complex type */
    private static final String PATH_SEPARATOR = "/";

    protected AttributeTypeFactory() {
    }

    /**
     * @return a new attribute, without metadata
     */
    public static Attribute newAttribute() {
        return new Attribute();
    }

    /**
     * @param attributeTypeID the attribute type (for example "ATTR_CURRENCY")
     * @return the type with its meta data, or null if it is not defined. No attribute type of this tree is defined
     *         beyond its identifier (the controls of a screen carry their own validators), so this is always null.
     */
    public static AttributeType getAttributeType(String attributeTypeID) {
        return null;
    }

    /**
     * @param lookupKey the attribute type (for example "ATTR_CURRENCY")
     * @return the validators every attribute of the type has, or null if it has none. No attribute type of this
     *         tree defines base validators, so this is always null.
     */
    public static ArrayList<ValidatorHelper> getBaseValidators(String lookupKey) {
        return null;
    }

    /**
     * @param attribute an attribute that may be part of a complex attribute (property "394")
     * @param suffix the text after the path
     * @return the IDs of the complex attributes the attribute is part of, outermost first, each followed by "/",
     *         then the suffix: "Customer/Address/" for an attribute of Address within Customer and suffix ""
     */
    public static String getComplexAttributeName(Attribute attribute, String suffix) {
        final Attribute parent = (Attribute) attribute.getProperty("394");
        if (parent == null) {
            return suffix;
        }
        return getComplexAttributeName(parent, parent.getID() + PATH_SEPARATOR + suffix);
    }
}
