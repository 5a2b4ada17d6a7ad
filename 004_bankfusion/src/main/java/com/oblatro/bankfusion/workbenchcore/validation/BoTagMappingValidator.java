package com.oblatro.bankfusion.workbenchcore.validation;

import org.eclipse.emf.common.util.EList;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.BoTagMapping}.
 */
public interface BoTagMappingValidator {
	boolean validate();

	boolean validateTagType(String value);
	/**
	 * Takes the whole EList of tag values in one call, not one value per call.
	 */
	boolean validateTagValues(EList<String> value);
}
