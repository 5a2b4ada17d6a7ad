package com.oblatro.bankfusion.workbenchcore;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Describes a validator by class name and string parameters. Tag keeps separate client and server
 * lists of these.
 */
public interface Validator extends EObject {

    /**
     * @return the name of the class that performs the validation
     */
    String getClassName();

    /**
     * @param className the fully qualified class name to set
     */
    void setClassName(String className);

    /**
     * @return the list of parameters to set on the validator
     */
    EList<String> getParameters();
}
