/*
 * Declares boolean checks for a complex tag: an overall validate plus checks for generated class
 * names, the business-object id and map-information entries.
 */
package com.oblatro.bankfusion.workbenchcore.validation;

import com.oblatro.bankfusion.workbenchcore.BOMapInformation;

import org.eclipse.emf.common.util.EList;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.ComplexTag}.
 */
public interface ComplexTagValidator {
	boolean validate();

	boolean validateGeneratedClassName(String value);
	boolean validateParentGeneratedClassName(String value);
	boolean validateAnyTypeMapInfo(EList<BOMapInformation> value);
	boolean validateBoId(String value);
}
