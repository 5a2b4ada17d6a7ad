package com.oblatro.bankfusion.workbenchcore.validation;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.TagProperties}.
 */
public interface TagPropertiesValidator {
	boolean validate();

	boolean validateKey(String value);
	/**
	 * Takes a primitive boolean, so passing a null Boolean throws NullPointerException on
	 * unboxing.
	 */
	boolean validatePermitUndefined(boolean value);
}
