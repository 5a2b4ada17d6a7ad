package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.ecore.EObject;

/**
 * Defines the basic operations on something that can hold a value
 *
 */
public interface TagValueObject extends EObject {

    /**
     * Returns the value of the '<em><b>Class Type</b></em>' attribute.
     *
     * @return the value of the '<em>Class Type</em>' attribute.
     */
    Class<?> getClassType();

    /**
     * @param value the new value of the '<em>Class Type</em>' attribute.
     */
    void setClassType(Class<?> value);

    /**
     * Returns the value of the '<em><b>Value</b></em>' attribute.
     *
     * @return the value of the '<em>Value</em>' attribute.
     */
    String getValue();

    /**
     * @param value the new value of the '<em>Value</em>' attribute.
     */
    void setValue(String value);

    /**
     * @return the value of the '<em>Object Value</em>' attribute.
     */
    Object getObjectValue();

    /**
     * @param value the new value of the '<em>Object Value</em>' attribute.
     */
    void setObjectValue(Object value);

} // TagValueObject
