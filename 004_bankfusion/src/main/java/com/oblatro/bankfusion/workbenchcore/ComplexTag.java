package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.common.util.EList;

/**
 * Adds generated class names, business object id and attribute mapping to Tag. Both class names
 * default to the empty string. getBoId also defaults to empty, yet its doc expects null for types
 * that are not user defined, so callers should treat both empty and null as absent.
 */
public interface ComplexTag extends Tag {

    /**
     * Returns the value of the '<em><b>Generated Class Name</b></em>' attribute.
     * The default value is <code>""</code>.
     *
     * Fully qualified for user Defined Types
     *
     * @return the value of the '<em>Generated Class Name</em>' attribute.
     */
    String getGeneratedClassName();

    /**
     * @param value the new value of the '<em>Generated Class Name</em>' attribute.
     */
    void setGeneratedClassName(String value);

    /**
     * Returns the value of the '<em><b>Parent Generated Class Name</b></em>' attribute.
     * The default value is <code>""</code>.
     *
     * Name of the User Defined Type, that this tag is contained in
     *
     * @return the value of the '<em>Parent Generated Class Name</em>' attribute.
     */
    String getParentGeneratedClassName();

    /**
     * @param value the new value of the '<em>Parent Generated Class Name</em>' attribute.
     */
    void setParentGeneratedClassName(String value);

    /**
     * @return the list extending the core metadata with a mapping of each attribute
     *    in the type represented by the complex tag, including the class that can be populated
     *    to provide the value of that attribute.
     */
    EList<BOMapInformation> getAnyTypeMapInfo();

    /**
     * Returns the value of the '<em><b>Business Object Internal Id</b></em>' attribute.
     * The default value is <code>""</code>.
     * if this is a user defined type this should be set to the internal id of the business object
     * that has represents the type that this tag maps to, otherwise it should just be null
     *
     * @return the value of the '<em>Business Object Internal Id</em>' attribute.
     */
    String getBoId();

    /**
     * @param value the new value of the '<em>Business Object Internal Id</em>' attribute.
     */
    void setBoId(String value);

}
