package com.oblatro.bankfusion.workbenchcore.validation;

import com.oblatro.bankfusion.workbenchcore.TagValueObject;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.DefaultValueHolder}.
 */
public interface DefaultValueHolderValidator {
	boolean validate();

	boolean validateKey(String value);
	/**
	 * The value is a TagValueObject, not a String. TagValueObjectValidator declares checks on its
	 * parts.
	 */
	boolean validateValue(TagValueObject value);
}
