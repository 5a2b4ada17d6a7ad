package com.fennomex.bankfusion.validator;

import com.oblatro.bankfusion.subsystem.infrastructure.Validator;

/**
 * The validator of a value against a pick list (ValidatorHelper "300" = "INValidator"): the value must be one of
 * the list's entries. Its check belongs to the pick-list validators, which are not part of this tree; the server
 * recognises it by type, to give it the attribute it checks.
 */
public abstract class INValidator extends Validator {
}
