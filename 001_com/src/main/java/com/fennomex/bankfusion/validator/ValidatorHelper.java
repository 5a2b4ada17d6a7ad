package com.fennomex.bankfusion.validator;

import com.oblatro.bankfusion.subsystem.infrastructure.Validator;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Describes a validator attached to a control of a screen, for the client to run. Its metadata holds the
 * validator's name ("300"), its class ("001") and its parameters ("058", a list of Object[] of the form
 * {value is an attribute, value, description is an attribute, description, value container, description container}).
 */
public class ValidatorHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    private Hashtable metaData = new Hashtable();

    public Hashtable getMetaData() {
        return metaData;
    }

    public void setMetaData(Hashtable metaData) {
        this.metaData = metaData;
    }

    public Object getProperty(String key) {
        return metaData.get(key);
    }

    @SuppressWarnings("unchecked")
    public void setProperty(String key, Object value) {
        metaData.put(key, value);
    }

    /**
     * @return a new instance of the validator's class ("001")
     */
    public Validator getValidator() {
        return (Validator) BankFusionClassLoader.getInstance((String) metaData.get("001"));
    }

    /**
     * @return the validator's name, e.g. "ReadOnlyValidator"
     */
    @Override
    public String toString() {
        return String.valueOf(metaData.get("300"));
    }
}
