/*
 * Builds the list of validators for a component and turns each one into client-side settings on a
 * UXP control. createValidators gathers validators from the component's attribute type, then from
 * base validators found by a lookup key, then from the component's own properties, skipping any
 * already gathered. converttoUXPValidators passes each validator to handleValidator.
 * handleValidator maps the validator's name through validatorMap to an integer key and, by that
 * key, adds an event, a validation item, or a mandatory, disabled or visible flag to the control.
 * Every item added during one call goes onto a single shared IUIValidation, which is set on the
 * control again after each addition.
 */
package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.common.runtimeworkbench.ValidatorUtil;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.api.widgets.IUIValidation;
import com.oblatro.uxp.framework.api.widgets.validation.IUIValidationItem;
import com.oblatro.uxp.framework.common.utilities.UXException;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.attributes.AttributeType;
import com.fennomex.bankfusion.core.attributes.AttributeTypeFactory;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebValidatorUtil {
	
	/**
	 * Action name given to setActionJavaScript for the blur event that the account validator
	 * attaches.
	 */
	public static final String VALIDATE_ACCOUNT = "validateAccount";
	
	/**
	 * Maps the trimmed toString of a ValidatorHelper to one of the VALIDATOR_* keys below. Each
	 * number must equal its constant, or handleValidator runs the wrong case. Names that are
	 * absent here are ignored.
	 */
	public static HashMap<String, Integer> validatorMap = new HashMap(17);
	static {
		validatorMap.put("WhiteSpaceValidator",0);
		validatorMap.put("AccountValidator",1);
		validatorMap.put("CaseValidator",2);
		validatorMap.put("DataTypeValidator",3);
		validatorMap.put("DateFormatValidator",4);
		validatorMap.put("DigitsValidator",5);
		validatorMap.put("DoubleFormatValidator",6);
		validatorMap.put("FixedLengthValidator",7);
		validatorMap.put("INValidator",8);
		validatorMap.put("LengthValidator",9);
		validatorMap.put("MandatoryEntryValidator",10);
		validatorMap.put("RangeValidator",11);
		validatorMap.put("ReadOnlyValidator",12);
		validatorMap.put("RegExValidator",13);
		validatorMap.put("StringFormatValidator",14);
		validatorMap.put("VisibilityValidator",15);
		validatorMap.put("IntegerFormatValidator",16);
		
	}

	/**
	 * Switch labels used by handleValidator; each value pairs with exactly one name in
	 * validatorMap.
	 */
	public static final int VALIDATOR_WHITESPACE = 0; 
	public static final int VALIDATOR_ACCOUNT = 1;
	public static final int VALIDATOR_CASE = 2;
	public static final int VALIDATOR_DATATYPE = 3;
	public static final int VALIDATOR_DATEFORMAT = 4;
	public static final int VALIDATOR_DIGITS = 5;
	public static final int VALIDATOR_DOUBLEFORMAT = 6;
	public static final int VALIDATOR_FIXEDLENGTH = 7;
	public static final int VALIDATOR_IN = 8;
	public static final int VALIDATOR_LENGTH = 9;
	public static final int VALIDATOR_MANDATORY = 10;
	public static final int VALIDATOR_RANGE = 11;
	public static final int VALIDATOR_READONLY = 12;
	public static final int VALIDATOR_REGEX = 13;
	public static final int VALIDATOR_STRINGFORMAT = 14;
	public static final int VALIDATOR_VISIBILITY = 15;
	public static final int VALIDATOR_INTEGERFORMAT = 16;
	
	private static final transient Log LOG = LogFactory.getLog(WebValidatorUtil.class.getName());
	
	/**
	 * @param componentProps Map containing the Component Properties.
	 * @return List of validators by merging the Validators set on the Attribute type and the Component.
	 */

	public static List<ValidatorHelper> createValidators(Map<?, ?> componentProps) {

		// The order of additions decides precedence. Attribute-type validators come first, added
		// as one block with no duplicate check. Base validators and then component validators skip
		// anything containsValidator already finds, so an earlier source wins. An empty map yields
		// an empty list.
		List<ValidatorHelper> combined = new ArrayList<>();
		// setting custom validators if any
		String attributeTypeID = (String) componentProps.get("318");
		if (attributeTypeID != null) {
			AttributeType attributeType = AttributeTypeFactory.getAttributeType(attributeTypeID);
			if (attributeType != null) {
				List atValidators = (List) attributeType.getProperty("110");
				// assigning validators from custom attribute to the component
				if (atValidators != null && !atValidators.isEmpty()) {
					combined.addAll(atValidators);
				}
			}
		}

		

		// Handle base validators
		Object lookupKey = componentProps.get("416");
		if (lookupKey != null) {
			// The lookup value is cast to String, so any other type fails here with
			// ClassCastException.
			ArrayList<ValidatorHelper> baseValidators = AttributeTypeFactory.getBaseValidators((String) lookupKey);
			if (baseValidators != null) {
				addBaseValidators(combined, baseValidators);
			}
		}

		

		List<?> compValidators = (List<?>) componentProps
				.get("110");
		if (compValidators != null && !compValidators.isEmpty()) {
			Iterator<?> itrValidators = compValidators.iterator();
			ValidatorHelper validatorHelper = null;
			while (itrValidators.hasNext()) {
				validatorHelper = (ValidatorHelper) itrValidators.next();
				
				// Checked against everything gathered so far, including earlier entries of this
				// same component list.
				if (ValidatorUtil.containsValidator(combined, validatorHelper)) continue;
									     						
				combined.add(validatorHelper);
			}
		}
		return combined;
	}

	/**
	 * Appends, in list order, each base validator that is not already present; combined is mutated
	 * in place.
	 */
	private static void addBaseValidators(List<ValidatorHelper> combined,
			ArrayList<ValidatorHelper> baseValidators) {
		for (ValidatorHelper vh : baseValidators) {
			if (ValidatorUtil.containsValidator(combined, vh)) {
				continue;
			}
			combined.add(vh);

		}
	}
	
	/**
	 * One IUIValidation is fetched per call and shared by every validator in the list, so items
	 * accumulate on it. A null or empty list leaves the control untouched. tagValues and rmfId are
	 * only forwarded.
	 */
	public static void converttoUXPValidators (List<?> compValidators, IUIControl uiControl, HashMap<?, ?> tagValues,String rmfId) {
		IUIValidation uiValidation = (IUIValidation) UXFactory.getObjectInstance("ValidationHandler");
		
		if (compValidators != null && !compValidators.isEmpty()) {
			Iterator<?> itrValidators = compValidators.iterator();
			ValidatorHelper validatorHelper = null;
			while (itrValidators.hasNext()) {
				validatorHelper = (ValidatorHelper) itrValidators.next();
				handleValidator(validatorHelper, uiControl, tagValues, uiValidation, rmfId);
			}
		}
		
								
	}

	// Maps a single validator onto events, validation items or flags of the UXP control.
	private static void handleValidator(ValidatorHelper validatorHelper,
			IUIControl uiControl, HashMap<?, ?> tagValues, IUIValidation uiValidation, String rmfId) {
		String helper = validatorHelper.toString();
		// A fresh item is made for each validator, so settings never leak between validators; it
		// is simply dropped when the case adds nothing.
		IUIValidationItem uiValidationItem = (IUIValidationItem) UXFactory.getObjectInstance("ValidationItemHandler");
		int key = -1;
		key = validatorMap.getOrDefault(helper.trim(), -1);
		
		// Unrecognised names return here, before any parameters are initialised.
		if (key == -1) return;
		
		// Each entry is read as an Object[] whose element 1 holds the parameter value. The cases
		// index entries by fixed position, so positions must match the validator's parameter
		// order.
		ArrayList<?> paramData = (ArrayList<?>) ConverterUtils.initialiseValidatorParams(validatorHelper, tagValues, false);		
		
		switch (key) {
		
		case VALIDATOR_ACCOUNT:
			// No validation item is added; instead a blur event calls validateAccount with a JSON
			// payload of the control id and the form widget id.
			IUIEvent uiEvent = UXFactory.getUIEventInstance();
			HashMap<String,String> eventPayload = new HashMap();
			eventPayload.put("controlId", uiControl.getId());
			eventPayload.put("formWidgetId", rmfId);
			uiEvent.setActionJavaScript(VALIDATE_ACCOUNT, UXFactory.getJsonString(eventPayload));
			uiEvent.setEventOnBlur();
			uiControl.addEvent(uiEvent);
			break;
			
		case VALIDATOR_CASE:
			Object[] params = (Object[]) paramData.get(0);;
			// Only "UPPER", in any case, selects upper-case checking; any other value selects
			// lower-case. The value must be non-null.
			if (params[1].toString().equalsIgnoreCase("UPPER")){
				uiValidationItem.setClientMessage("Invalid_UpperCase");
				uiValidationItem.setPatternUpperCase();
				uiValidationItem.setValidationUpperCase();
			
			}
			else{
				uiValidationItem.setClientMessage("Invalid_LowerCase");
				uiValidationItem.setPatternLowerCase();
				uiValidationItem.setValidationLowerCase();
			}	
			uiValidation.addValidationItem(uiValidationItem);
			uiControl.setUIValidations(uiValidation);
			break;

		// These recognised validators add nothing to the control.
		case VALIDATOR_DATATYPE:
			break;

		case VALIDATOR_DATEFORMAT:
			break;
		
		case VALIDATOR_DIGITS: 
			// -1 marks a count that was not supplied; a blank or null value keeps it.
			int totalDigitsToCheck=-1;
			int fractionDigitsToCheck=-1;
			if (paramData!=null) {
				if (paramData.get(0) != null){
				Object totalDigits = ((Object[]) paramData.get(0))[1];
					if (totalDigits != null && !"".equals(totalDigits))
						totalDigitsToCheck = Integer.parseInt(totalDigits.toString());
				}
				
				if (paramData.get(1) != null) {
					Object fractionDigits = ((Object[]) paramData.get(1))[1];
					if (fractionDigits != null
							&& fractionDigits.toString().length() > 0)
						fractionDigitsToCheck = Integer.parseInt(fractionDigits
								.toString());
				}
				
			} if(totalDigitsToCheck>0){
					// An item is added only when the total digit count is positive, and a missing
					// fraction count becomes 0. Example: total 7 and fraction 2 give mantissa 5,
					// message params ["5","2"], and a decimal pattern built from "5" and "2".
					// Total 4 with no fraction gives mantissa 4 and fraction 0.
					if (fractionDigitsToCheck < 0) fractionDigitsToCheck = 0;
					int mantissa = (totalDigitsToCheck - fractionDigitsToCheck);
					
					uiValidationItem.setClientMessage("Invalid_DecimalFormat");

					ArrayList<String> messageParams = new ArrayList<>();
					messageParams.add(String.valueOf(mantissa));
					messageParams.add(String.valueOf(fractionDigitsToCheck));
					uiValidationItem.setMessageParams(messageParams);
					
					uiValidationItem.setRegularExpression(uiValidationItem.getDecimalPattern(String.valueOf(mantissa),String.valueOf(fractionDigitsToCheck))); 
					uiValidationItem.setValidationDecimal();
					uiValidation.addValidationItem(uiValidationItem);
					uiControl.setUIValidations(uiValidation);
			} break;

		case VALIDATOR_DOUBLEFORMAT:
			break;

		case VALIDATOR_STRINGFORMAT:
			uiValidationItem.setClientMessage("Invalid_StringFormat");
			uiValidationItem.setPatternString();
			uiValidationItem.setValidationString();
			uiValidation.addValidationItem(uiValidationItem);
			uiControl.setUIValidations(uiValidation);
			break;
		
		case VALIDATOR_INTEGERFORMAT:
			
			uiValidationItem.setClientMessage("Invalid_IntegerFormat");
			uiValidationItem.setPatternInteger();
			uiValidation.addValidationItem(uiValidationItem);
			uiControl.setUIValidations(uiValidation);
		break;


		case VALIDATOR_FIXEDLENGTH:
			// Positions: 0 is the length, 1 the template character, 2 the left-pad flag, 3 the
			// validate-empty flag.
			Object valLength = ((Object[])paramData.get(0))[1];
			Object tchar = ((Object[])paramData.get(1))[1];
			Object leftpad = ((Object[])paramData.get(2))[1];
			
			String templateChar = tchar.toString();
			Object validateEmpty = ((Object[])paramData.get(3))[1];
			// "Y", or exactly "true", makes the control mandatory; this case never clears the
			// flag.
			if(validateEmpty != null && ("Y".equals(validateEmpty) || trueValue.equals(validateEmpty))) {
				uiControl.setMandatory(true);
			}
			
			
			boolean paddingRequired=false;
			if (leftpad!=null) {
				// Boolean.valueOf is true only for "true", ignoring case. With padding on and an
				// empty template character, "0" is used. For example, length 6 gives
				// setLengthPayload("0","6").
				paddingRequired = Boolean.valueOf(leftpad.toString());
				if(paddingRequired && templateChar.length()==0) templateChar = "0";
			}
			// A null or empty length adds no item, though the mandatory flag may already have been
			// set above.
			if (valLength != null && valLength.toString().length()>0) {
			uiValidationItem.setValidationLength();
			uiValidationItem.setClientMessage("Invalid_FixedLength");
            ArrayList<String> messageParams = new ArrayList<>();
            messageParams.add(valLength.toString());
			uiValidationItem.setMessageParams(messageParams);
			uiValidationItem.setRegularExpression(uiValidationItem.getLengthPattern(valLength.toString()));
			if(paddingRequired){
				uiValidationItem.setLengthPayload(templateChar, valLength.toString());
			}
			uiValidation.addValidationItem(uiValidationItem);
			uiControl.setUIValidations(uiValidation);
			} break;	
		

		case VALIDATOR_WHITESPACE:
			break;

		case VALIDATOR_IN:
			break;

		case VALIDATOR_LENGTH:
			// Positions: 0 is blank-allowed, 1 is max, 2 is min. A null or empty bound stays 0,
			// meaning no bound; non-numeric text makes parseInt throw NumberFormatException.
			List<?> lengthval = paramData;
			Object min = 0;
			Object max = 0;
			Object[] minObject = (Object[]) lengthval.get(2);
			Object[] maxObject = (Object[]) lengthval.get(1);
			int minLength=0,maxLength = 0;
			if(minObject != null) {
				min = minObject[1];
				if ( min != null && !"".equals(min)) {
					minLength = Integer.parseInt(min
							.toString());
				}
			}
			if(maxObject != null) {
				max = maxObject[1];
				if (max != null && !"".equals(max)) {
					maxLength =  Integer.parseInt(max.toString());
				}
			}
			
			Object blankAllowed = ((Object[]) lengthval.get(0))[1];
			
			addLengthValidation(uiControl, uiValidation, uiValidationItem, minLength, maxLength, blankAllowed );
			break;

		case VALIDATOR_MANDATORY:
			// Mandatory is set either way. "true" in any case gives true, while null or anything
			// else gives false, overriding an earlier setting such as the one from FixedLength.
			Object[] mandParams = (Object[]) paramData.get(0);
			if(mandParams[1] != null && mandParams[1].toString().equalsIgnoreCase(trueValue)){
				uiControl.setMandatory(true);
			}
			else{
				uiControl.setMandatory(false);
			}
			break;

		case VALIDATOR_RANGE:
			List<?> rangeVal = paramData;
			
			// The exclusion flags at positions 2 and 3 are optional and read only when the list is
			// long enough; their text goes through Boolean.valueOf.
			Object[] fromexparams = (rangeVal.size() > 2) ? (Object[]) rangeVal.get(2) : null;
			Object[] toexparams = (rangeVal.size() > 3) ? (Object[]) rangeVal.get(3) : null;

			// Exclude the range value
			boolean minExFlag = false;
			boolean maxExFlag = false;
			Object minEx = null;
			Object maxEx = null;
			if (fromexparams != null ){
				minEx = fromexparams[1];
			}
			if (toexparams != null ){
				maxEx = toexparams[1];
			} 
			minExFlag = (minEx != null) ? Boolean.valueOf(minEx.toString())
					.booleanValue() : false;
			maxExFlag = (maxEx != null) ? Boolean.valueOf(maxEx.toString())
					.booleanValue() : false;

			Object[] fromparams = (Object[]) rangeVal.get(0);
			Object[] toparams = (Object[]) rangeVal.get(1);
			String from = null;
			String toValue = null;
			try
			{
				if(fromparams != null ){
					from = (fromparams[1] != null) ? String.valueOf(fromparams[1]) : null;
					if(from!=null && !"".equals(from)) {
						BigDecimal fromNumber = new BigDecimal(from);
						// An exclusive minimum is raised by one unit in its last decimal place.
						// Example: "5.25" has scale 2, so fix is 100, and 525+1 = 526, divided by
						// 100 gives "5.26". "10" becomes "11". Any failure, including non-numeric
						// text, becomes a UXException prefixed with the control name.
						BigDecimal fixNumber = BigDecimal.TEN.pow(fromNumber.scale());
						if (minExFlag) {
						  from = String.valueOf(fromNumber.multiply(fixNumber).add(BigDecimal.ONE).divide(fixNumber));
						}
					}
				}
			}catch(Exception e) {
				throw new UXException(uiControl.getName()+"Invalid minimum range");
			}
			try
			{
				if(toparams != null ){
					 toValue = (toparams[1] != null) ? String.valueOf(toparams[1]) : null;
					 if(toValue!=null && !"".equals(toValue)) {
					 	BigDecimal toNumber = new BigDecimal(toValue);
						// Mirrors the minimum. An exclusive maximum of "9.99" gives 999-1 = 998,
						// divided by 100 gives "9.98".
						BigDecimal fixNumber = BigDecimal.TEN.pow(toNumber.scale());
						if ( maxExFlag ) {
						 toValue = String.valueOf(toNumber.multiply(fixNumber).subtract(BigDecimal.ONE).divide(fixNumber));
						}
					}
				}
			}catch(Exception e) {
				throw new UXException(uiControl.getName()+"Invalid maximum range");
			}
			// Bounds travel as strings; a bound that is null or empty is passed unchanged.
			addRangeValidation(uiControl, uiValidation, uiValidationItem, from, toValue);

			break;
		case VALIDATOR_READONLY:
			Object[] rdOnlyParams = (Object[]) paramData.get(0);
			// A null value leaves the disabled state as it was. Otherwise "true", in any case,
			// disables the control and anything else enables it.
			if(rdOnlyParams[1] != null) {
				boolean readOnlyFlag = rdOnlyParams[1].toString().equalsIgnoreCase(trueValue);
				uiControl.setDisabled(readOnlyFlag);
			}
			break;
		case VALIDATOR_REGEX:
			Object[] params1 = (Object[]) paramData.get(0);
			String regEx = (String) params1[1];
			params1 = (Object[]) paramData.get(1);
			params1 = (Object[]) paramData.get(2);
			// The pattern comes from position 0 and must be a String. An empty pattern adds
			// nothing. The pattern itself becomes the message parameter.
			if (regEx.length() > 0) {
				String rexp = regEx;
				uiValidationItem.setRegularExpression(rexp);
				ArrayList<String> messageParams = new ArrayList<>();
				messageParams.add(rexp);
				uiValidationItem.setMessageParams(messageParams);
				uiValidationItem.setClientMessage("Invalid_RegularExpression");
				uiValidationItem.setValidationRegularExpression();
				uiValidation.addValidationItem(uiValidationItem);
				uiControl.setUIValidations(uiValidation);
			}
			break;
		case VALIDATOR_VISIBILITY:
			Object[] visParams = (Object[]) paramData.get(0);
			// A null value leaves visibility as it was. Otherwise "true", in any case, shows the
			// control and anything else hides it.
			if(visParams[1]!= null) {
				boolean visibleFlag = visParams[1].toString().equalsIgnoreCase(trueValue);
				uiControl.setVisible(visibleFlag);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Unlike the other cases, the client message here is literal English text rather than a key; a
	 * null bound appears in it as the text null. The shared validation is set back on the control
	 * after the item is added.
	 */
	public static void addRangeValidation(IUIControl uiControl, IUIValidation uiValidation, IUIValidationItem uiValidationItem,String fromNo, String toNo){
		uiValidationItem.setValidationRange();
		uiValidationItem.setClientMessage("Invalid Range. Number range should be from " + fromNo + " to " + toNo);
		uiValidationItem.setRangePayload(fromNo, toNo);
		uiValidation.addValidationItem(uiValidationItem);
		uiControl.setUIValidations(uiValidation);
	}

	/**
	 * A blankAllowed of "N" or exactly "false" forces the control to be mandatory. Nothing more is
	 * added when both bounds are 0. Example: min 3 with max 3 uses the MinMaxEqual message. Min 2
	 * with max 0 builds the pattern from "2" and "", with no maxlength. Min 5 with max 3 throws
	 * UXException.
	 */
	public static void addLengthValidation(IUIControl uiControl, IUIValidation uiValidation, IUIValidationItem uiValidationItem,	int minLength, int maxLength, Object blankAllowed) {
	
		if(blankAllowed != null && ("N".equals(blankAllowed) || falseValue.equals(blankAllowed))) {
			uiControl.setMandatory(true);
		}
		
		if (minLength > 0 || maxLength > 0) {
			if (maxLength > 0 && minLength > 0 && maxLength < minLength)
				throw new UXException(uiControl.getName()+" : Length Validation : Maximum length is less than minimum length!");
			// Effectively fixed length
			if (minLength == maxLength) {
				uiValidationItem.setClientMessage("Invalid_Length_MinMaxEqual");
			} else {
				uiValidationItem.setClientMessage("Invalid_Length");
			}

			ArrayList<String> messageParams = new ArrayList<>();
			messageParams.add(String.valueOf(minLength));
			messageParams.add(String.valueOf(maxLength));
			
			if (maxLength > 0)
				uiControl.setMaxlength(String.valueOf(maxLength));
			uiValidationItem.setMessageParams(messageParams);
			uiValidationItem.setRegularExpression(uiValidationItem.getLengthPattern(String.valueOf(minLength), maxLength > 0 ? String.valueOf(maxLength) : ""));
			uiValidation.addValidationItem(uiValidationItem);
			uiControl.setUIValidations(uiValidation);
		}

	}
	
     
	/**
	 * Compared with parameter values. The fixed-length and length checks use exact equals, while
	 * the mandatory, read-only and visibility cases ignore case.
	 */
	private static String trueValue = "true" ;
	private static String falseValue = "false" ;
    
}
