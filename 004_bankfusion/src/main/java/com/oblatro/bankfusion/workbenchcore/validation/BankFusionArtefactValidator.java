/*
 * Declares boolean checks for a BankFusion artefact: one whole-object validate and one per
 * property taking a candidate value, with deprecation checkable as a Boolean or an Integer.
 */
package com.oblatro.bankfusion.workbenchcore.validation;

/**
 * A sample validator interface for {@link com.oblatro.bankfusion.workbenchcore.BankFusionArtefact}.
 */
public interface BankFusionArtefactValidator {
	boolean validate();

	boolean validateArtefactId(String value);
	boolean validateName(String value);
	boolean validateDescription(String value);
	boolean validateVersionId(String value);
	boolean validateNamespace(String value);
	boolean validateAccessModifier(String value);
	boolean validateDeprecated(Boolean value);
	boolean validateDeprecated(Integer value);
	boolean validateDeprecationComments(String value);
}
