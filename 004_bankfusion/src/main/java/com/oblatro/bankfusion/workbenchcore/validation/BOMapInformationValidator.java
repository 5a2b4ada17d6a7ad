package com.oblatro.bankfusion.workbenchcore.validation;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.BOMapInformation}.
 */
public interface BOMapInformationValidator {
	/**
	 * Every method returns a plain boolean, so there is no separate result for unknown.
	 */
	boolean validate();

	boolean validateAnyTypeName(String value);
	boolean validateValue(String value);
}
