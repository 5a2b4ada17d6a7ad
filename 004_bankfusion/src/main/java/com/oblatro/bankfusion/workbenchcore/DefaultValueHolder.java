package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.ecore.EObject;

/**
 * Holder for defaults - a key, value pair
 * 
 */
public interface DefaultValueHolder extends EObject {
    /**
     * Returns the value of the '<em><b>Key</b></em>' attribute.
     * Could be the dataType or tagType - currently only those two
     * are supported
     * @return the key of this default.
     */
    String getKey();

    /**
     * @param key the value of key
     */
    void setKey(String key);

    /**
     * Returns the value of the '<em><b>Default Value</b></em>' containment reference.
     *
     * @return the TagValueObject defining the value of this default.
     */
    TagValueObject getValue();

    /**
     * @param value the TagValueObject value defining this default
     */
    void setValue(TagValueObject value);
}
