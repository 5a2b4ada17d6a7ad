package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.ecore.EObject;

/**
 * A keyed property with a permit-undefined flag. The flag is primitive, so it is never null.
 */
public interface TagProperties extends EObject {
    /**
     * Returns the value of the '<em><b>Key</b></em>' attribute.
     *defines the key of the property
     */
    String getKey();

    void setKey(String value);

    /**
     * Returns the value of the '<em><b>Permit Undefined</b></em>' attribute.
     *Defines if null values are persisted in db
     */
    boolean isPermitUndefined();

    void setPermitUndefined(boolean value);

} // TagProperties
