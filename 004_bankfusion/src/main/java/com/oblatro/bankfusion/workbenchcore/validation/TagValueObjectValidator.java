/*
 * Declares boolean checks for a tag value object: its class type, and its value given as a String
 * or an Object.
 */
package com.oblatro.bankfusion.workbenchcore.validation;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.TagValueObject}.
 */
public interface TagValueObjectValidator {
	boolean validate();

	boolean validateClassType(Class<?> value);
	boolean validateValue(String value);
	boolean validateObjectValue(Object value);
	boolean validateValue(Object value);
}
