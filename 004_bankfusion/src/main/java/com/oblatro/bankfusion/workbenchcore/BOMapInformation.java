package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.ecore.EObject;

/**
 * Defines the mapping information of an attribute: the type name and its value
 */
public interface BOMapInformation extends EObject {
    /**
     * Returns the value of the '<em><b>Any Type Name</b></em>' attribute.
     *
     * @return the class which has to be called to populate the attribute, or null if there is none
     */
    String getAnyTypeName();

    /**
     * When no class populates the attribute, the documented value for getAnyTypeName is null.
     */
    void setAnyTypeName(String value);

    /**
     * Returns the value of the '<em><b>Value</b></em>' attribute.
     * 
     * @return the value of the tag in string format
     */
    String getValue();

    void setValue(String value);

}
