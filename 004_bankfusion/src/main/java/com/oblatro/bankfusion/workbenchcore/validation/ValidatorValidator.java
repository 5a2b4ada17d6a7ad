package com.oblatro.bankfusion.workbenchcore.validation;

import org.eclipse.emf.common.util.EList;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.Validator}.
 */
public interface ValidatorValidator {
	boolean validate();

	boolean validateClassName(String value);
	/**
	 * Parameters arrive as one EList of Strings, not one call per parameter.
	 */
	boolean validateParameters(EList<String> value);
}
