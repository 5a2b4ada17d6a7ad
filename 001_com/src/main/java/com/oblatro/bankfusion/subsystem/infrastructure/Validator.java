package com.oblatro.bankfusion.subsystem.infrastructure;

import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Hashtable;

/**
 * A server-side check of a value of an attribute. A validator may put results in its output parameters, such as
 * "UPDATED_VALUE", the value it corrected, and gives the message of a failed check.
 */
public abstract class Validator {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private Attribute attributeToValidate;

    private final Hashtable outputParameters = new Hashtable();

    /**
     * @param attribute the attribute whose value is checked, with its metadata (such as its display type, "047")
     */
    public void setAttributeToValidate(Attribute attribute) {
        this.attributeToValidate = attribute;
    }

    protected Attribute getAttributeToValidate() {
        return attributeToValidate;
    }

    /**
     * @return true if the value passes the check
     */
    public abstract boolean validate(Object value);

    /**
     * @param arguments the arguments of the message, or null
     * @return the message of the failed check
     */
    public abstract String getMessage(Object[] arguments);

    /**
     * @return the results of the last check, by name
     */
    public Hashtable getOutputParameters() {
        return outputParameters;
    }
}
