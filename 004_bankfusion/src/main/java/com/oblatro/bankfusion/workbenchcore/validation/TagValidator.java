/*
 * Declares boolean checks for a tag: validate covers the whole object, and each other method tests
 * one candidate property value in that property's own type, such as strings, flags, value objects,
 * validator lists or string lists.
 */
package com.oblatro.bankfusion.workbenchcore.validation;

import com.oblatro.bankfusion.workbenchcore.TagValueObject;
import com.oblatro.bankfusion.workbenchcore.Validator;

import org.eclipse.emf.common.util.EList;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.Tag}.
 */
public interface TagValidator {
	boolean validate();

	boolean validateName(String value);
	boolean validatePublishedType(String value);
	boolean validateBaseAttribute(String value);
	boolean validateDescription(String value);
	boolean validateDisplayName(String value);
	/**
	 * The current value and the default value are both TagValueObject but are checked by separate
	 * methods.
	 */
	boolean validateValue(TagValueObject value);
	boolean validateDefaultValue(TagValueObject value);
	boolean validateDataType(String value);
	boolean validateDeletable(boolean value);
	boolean validateVisible(boolean value);
	boolean validateCustomisable(boolean value);
	boolean validateUpdatable(boolean value);
	boolean validateLookupKey(String value);
	boolean validatePreservedName(String value);
	boolean validateTargetNamespace(String value);
	boolean validateTagType(String value);
	boolean validateUiDisplayType(String value);
	boolean validateClientValidators(EList<Validator> value);
	boolean validateServerValidators(EList<Validator> value);
	boolean validateStepId(String value);
	/**
	 * Hidden/ReadOnly and IsHidden/IsReadOnly are separate boolean checks, so an implementation
	 * must supply all four.
	 */
	boolean validateHidden(boolean value);
	boolean validateReadOnly(boolean value);
	boolean validateIsHidden(boolean value);
	boolean validateIsReadOnly(boolean value);
	boolean validateCustomAddition(boolean value);
	boolean validateFileModifiedLocally(boolean value);
	boolean validatePermitUndefined(boolean value);
	boolean validateUserDefinedTag(boolean value);
	boolean validateDbColumnName(String value);
	boolean validateTableAliasName(String value);
	boolean validateColumnAliasName(String value);
	boolean validateOptional(boolean value);
	boolean validateAnonymous(boolean value);
	boolean validateIsComposite(boolean value);
	boolean validateIsPrimary(boolean value);
	/**
	 * This check is overloaded: one form takes the whole key list, the other a single string key.
	 */
	boolean validateUdfEnabledAttrUniqueKey(EList<String> value);
	boolean validateUdfEnabledAttrUniqueKey(String value);
}
