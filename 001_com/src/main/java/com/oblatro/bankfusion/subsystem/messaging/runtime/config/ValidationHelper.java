/*
 * Builds ValidatorHelper instances for length, range, mandatory-entry and read-only checks from a
 * ParameterCollection of name/value entries. Each public builder scans the parameter group,
 * matches names case-insensitively against its own constants and converts the values. It then
 * appends one entry per expected parameter through addValidatorParameters and passes the list to
 * getValidator, which wraps it in metadata with the validator's name and class name. A parameter
 * missing from the collection is still added with a null value, so each validator's list always
 * has the same names in the same order. All methods are static and share no state.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import bf.com.oblatro.bankfusion.attributes.ParameterCollection;
import bf.com.oblatro.bankfusion.attributes.ParameterInformation;

import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ValidationHelper {

	private static final String READ_ONLY_PARAM = "READ_ONLY";
	private static final String MANDATORY_ENTRY_PARAM = "MANDATORY_ENTRY";
	private static final String TO_EXCLUSIVE_PARAM = "TO_EXCLUSIVE";
	private static final String FROM_EXCLUSIVE_PARAM = "FROM_EXCLUSIVE";
	private static final String NUMBER_TO_PARAM = "NUMBER_TO";
	private static final String NUMBER_FROM_PARAM = "NUMBER_FROM";
	private static final String BLANK_ALLOWED_PARAM = "BLANK_ALLOWED";
	private static final String MAX_LENGTH_PARAM = "MAX_LENGTH";
	private static final String MIN_LENGTH_PARAM = "MIN_LENGTH";
	
	private static final String LENGTH_VALIDATOR_CLASSNAME = "com.fennomex.bankfusion.validator.LengthValidator";
	private static final String RANGE_VALIDATOR_CLASSNAME = "com.fennomex.bankfusion.validator.RangeValidator";
	private static final String READONLY_VALIDATOR_CLASSNAME = "com.fennomex.bankfusion.validator.ReadonlyValidator";
	private static final String MANDATORY_VALIDATOR_CLASSNAME = "com.fennomex.bankfusion.validator.MandatoryEntryValidator";
	
	public static ValidatorHelper getLengthValidator(
			ParameterCollection paramColl) {
		Integer maxLength = null;
		Integer minLength = null;
		String blankAllowed = null;
		// If a name appears more than once, the last occurrence wins; Integer.parseInt throws
		// NumberFormatException for a non-numeric or null value, so a bad MIN_LENGTH or MAX_LENGTH
		// aborts the whole build.
		for (ParameterInformation paramInfo : paramColl.getParameterGroup()) {
			if (MIN_LENGTH_PARAM.equalsIgnoreCase(paramInfo.getPARAMETERNAME())) {
				minLength = Integer.parseInt(paramInfo.getPARAMETERVALUE());
			} else if (MAX_LENGTH_PARAM.equalsIgnoreCase(paramInfo
					.getPARAMETERNAME())) {
				maxLength = Integer.parseInt(paramInfo.getPARAMETERVALUE());
			}  else if (BLANK_ALLOWED_PARAM.equalsIgnoreCase(paramInfo
					.getPARAMETERNAME())) {
				blankAllowed = paramInfo.getPARAMETERVALUE();
			}  
		}
		
		ValidatorHelper lengthValidator = new ValidatorHelper();
		Hashtable metaData = new Hashtable();
		List<Object[]> parameters = new ArrayList<Object[]>();
		// Entries are added in a fixed order whether or not they were supplied; for example, a
		// collection holding only MIN_LENGTH=2 yields [BLANK_ALLOWED, null], [MAX_LENGTH, null],
		// [MIN_LENGTH, 2].
		addValidatorParameters(BLANK_ALLOWED_PARAM, blankAllowed, parameters);
		addValidatorParameters(MAX_LENGTH_PARAM, maxLength, parameters);
		addValidatorParameters(MIN_LENGTH_PARAM, minLength, parameters);
		return getValidator(parameters, "LengthValidator",
				LENGTH_VALIDATOR_CLASSNAME);

	}

	public static ValidatorHelper getRangeValidator(
			ParameterCollection paramColl) {
		Integer numberFrom = null;
		Integer numberTo = null;
		String fromExclusive = null;
		String toExclusive = null;
		// The two bounds are parsed as integers, while the exclusive flags are kept as raw strings
		// and passed on unconverted.
		for (ParameterInformation paramInfo : paramColl.getParameterGroup()) {
			if (NUMBER_FROM_PARAM.equalsIgnoreCase(paramInfo.getPARAMETERNAME())) {
				numberFrom = Integer.parseInt(paramInfo.getPARAMETERVALUE());
			} else if (NUMBER_TO_PARAM.equalsIgnoreCase(paramInfo
					.getPARAMETERNAME())) {
				numberTo = Integer.parseInt(paramInfo.getPARAMETERVALUE());
			} else if (FROM_EXCLUSIVE_PARAM.equalsIgnoreCase(paramInfo
					.getPARAMETERNAME())) {
				fromExclusive = paramInfo.getPARAMETERVALUE();
			}  else if (TO_EXCLUSIVE_PARAM.equalsIgnoreCase(paramInfo
					.getPARAMETERNAME())) {
				toExclusive = paramInfo.getPARAMETERVALUE();
			} 
		}
		List parameters = new ArrayList();
		// Order is NUMBER_FROM, NUMBER_TO, FROM_EXCLUSIVE, TO_EXCLUSIVE; absent parameters become
		// null-valued entries.
		addValidatorParameters(NUMBER_FROM_PARAM, numberFrom, parameters);
		addValidatorParameters(NUMBER_TO_PARAM, numberTo, parameters);
		addValidatorParameters(FROM_EXCLUSIVE_PARAM, fromExclusive, parameters);
		addValidatorParameters(TO_EXCLUSIVE_PARAM, toExclusive, parameters);
		
		return getValidator(parameters, "RangeValidator",
				RANGE_VALIDATOR_CLASSNAME);
	}

	public static ValidatorHelper getMandatoryValidator(
			ParameterCollection paramColl) {
		Boolean isMandatory = null;
		for (ParameterInformation paramInfo : paramColl.getParameterGroup()) {
			if (MANDATORY_ENTRY_PARAM.equalsIgnoreCase(paramInfo
					.getPARAMETERNAME())) {
				// Boolean.valueOf yields true only for "true" in any case, so "yes" or "1" gives
				// false; the value stays null only when the parameter is absent.
				isMandatory = Boolean.valueOf(paramInfo.getPARAMETERVALUE());
			}
		}
		ValidatorHelper mandatoryValidator = new ValidatorHelper();
		Hashtable metaData = new Hashtable();
		List parameters = new ArrayList();
		addValidatorParameters(MANDATORY_ENTRY_PARAM, isMandatory, parameters);
		return getValidator(parameters, "MandatoryEntryValidator",
				MANDATORY_VALIDATOR_CLASSNAME);
		
	}

	public static ValidatorHelper getReadOnlyValidator(
			ParameterCollection paramColl) {
		Boolean isReadOnly = null;
		for (ParameterInformation paramInfo : paramColl.getParameterGroup()) {
			if (READ_ONLY_PARAM.equalsIgnoreCase(paramInfo.getPARAMETERNAME())) {
				// Same conversion as the mandatory check: present but not "true" becomes false,
				// absent stays null.
				isReadOnly = Boolean.valueOf(paramInfo.getPARAMETERVALUE());
			}
		}
		List parameters = new ArrayList();
		addValidatorParameters(READ_ONLY_PARAM, isReadOnly, parameters);
		return getValidator(parameters, "ReadOnlyValidator",
				READONLY_VALIDATOR_CLASSNAME);
	}

	/**
	 * Builds a validator whose metadata holds the given parameters, name and class.
	 */
	private static ValidatorHelper getValidator(List parameters, String validatorName,
			String validatorClassName) {
		ValidatorHelper validator = new ValidatorHelper();
		Hashtable metaData = new Hashtable();
		
		// The parameter list, the display name and the validator class name are stored under the
		// keys shown, and the validator built elsewhere reads them from there.
		metaData.put("058", parameters);
		metaData.put("300", validatorName);
		metaData.put("001", validatorClassName);
		
		validator.setMetaData(metaData);
		return validator;
	}

	/**
	 * Adds a named parameter entry to the validator parameter list.
	 */
	private static void addValidatorParameters(String name, Object value,
			List parameters) {
		// Each entry has four slots: slots 0 and 2 are always Boolean.TRUE, slot 1 holds the value
		// (possibly null) and slot 3 the parameter name.
		Object[] param = new Object[4];
		param[0] = Boolean.TRUE;
		param[1] = value;
		param[2] =  Boolean.TRUE;
		param[3] = name;
		parameters.add(param);
	}
}
