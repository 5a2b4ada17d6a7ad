/*
 * Declares boolean checks for a vector tag: an overall validate plus checks for its child tags,
 * its hidden flag and its map-information list.
 */
package com.oblatro.bankfusion.workbenchcore.validation;

import com.oblatro.bankfusion.workbenchcore.BOMapInformation;
import com.oblatro.bankfusion.workbenchcore.Tag;

import org.eclipse.emf.common.util.EList;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.VectorTag}.
 */
public interface VectorTagValidator {
	boolean validate();

	boolean validateChildTags(EList<Tag> value);
	boolean validateHiddenVector(boolean value);
	boolean validateAnyTypeMapInfo(EList<BOMapInformation> value);
}
