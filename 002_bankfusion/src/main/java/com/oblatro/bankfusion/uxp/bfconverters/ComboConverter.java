/*
 * Fills a combo box control from converter data and control information. setValue picks a source
 * for the option list: a named combo-data entry, a VectorTable, an array, a single value, or
 * validator parameter rows. It builds comboList as maps from an option-value key and a label key
 * to strings, serializes the list to JSON as the control's store, and sets the option keys, the
 * sorting flag and the selected value. For optional boolean controls the validator path may add a
 * built-in boolean validator, trim its rows or move the not-selected item to the front. comboList,
 * data, controlInformation and isSortingEnabled are instance state that setValue fills and the
 * helpers read and extend, so setValue must run before isOptionalOnScreen or any helper; nothing
 * here clears comboList.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.common.util.BankFusionBundleSupport;
import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.WebEventHandler;
import com.oblatro.uxp.framework.api.widgets.IUIComboControl;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.BFUndefined;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class ComboConverter.
 */
public class ComboConverter extends AbstractControlConverter {
	private static final transient Log LOG = LogFactory.getLog(ComboConverter.class
	        .getName());

	
	private static final String OPTIONAL_NOTSELECTED = "BooleanDataType.NOTSELECTED";
	private static final String LABEL = "description";
	/**
	 * Each entry maps the option-value key and the label key (by default "id" and "description",
	 * otherwise the mapped keys) to strings. The list is serialized as the store and searched when
	 * resolving the selected value.
	 */
	public List<HashMap<String, String>> comboList = new ArrayList<HashMap<String, String>>();
	/**
	 * Converter data map, reassigned on each setValue; it is looked up by combo-data names,
	 * component ids and data-type-prefixed control names.
	 */
	private HashMap data;
	private static final String IDENTIFIER = "id";
	private static final String BRACES = "}";
	/**
	 * Kept from setValue so that helpers such as addInValidatorData and isOptionalOnScreen can
	 * read the data type and validators; they throw NullPointerException if called before
	 * setValue.
	 */
	private Hashtable<String, Object> controlInformation;
	private static final String INVALIDATOR_CLASSNAME = "com.fennomex.bankfusion.validator.INValidator";
	/**
	 * Starts true and becomes false only when a client validator's metadata "227" equals "false",
	 * ignoring case; nothing here sets it back to true.
	 */
	private boolean isSortingEnabled = true;
	/**
	 * Compared by exact string equality with the JSON that getINValidatorData returns when the
	 * list holds only one item with an empty id and description.
	 */
	private static final String EMPTY_JSON_DATA="[{\"id\":\"\",\"description\":\"\"}]";	 



	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.oblatro.bankfusion.uxp.bfconverters.AbstractControlConverter#setValue(
	 * java.util.Hashtable, com.oblatro.uxp.framework.api.widgets.IUIControl)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setValue(Hashtable<String, Object> controlInformation,
			IUIControl uiControl) {
		// Any control that is not an IUIComboControl fails here with ClassCastException.
		IUIComboControl uiComboControl = (IUIComboControl) uiControl;
		String jsonData = "";
		this.controlInformation = controlInformation;
		data = getConverterData().getData();
		// Missing mapped keys become empty strings so the later string calls and defaultValueCheck
		// cannot meet null.
		String mappedValidatorValue = (String) controlInformation
				.get("404");
		if (mappedValidatorValue == null) {
			mappedValidatorValue = "";
		}
		String mappedValidatorLabel = (String) controlInformation
				.get("403");
		if (mappedValidatorLabel == null) {
			mappedValidatorLabel = "";
		}
		String componentId = (String) controlInformation
				.get("044");
		// Requires a DataType under "009": a missing entry throws NullPointerException.
		String dataTypeIdentifier = ConverterUtils
				.getDataTypeIdentifier(((DataType) controlInformation
						.get("009")).toString());
		if (componentId == null) {
			componentId = (String) controlInformation
					.get("409");
		}

		// Key for pre-built combo data: control name plus "COMBO_DATA", cut after the last colon,
		// so "form:ccy" gives "ccyCOMBO_DATA".
		String component_combo = uiComboControl.getName() + "COMBO_DATA";
		if (component_combo.contains(":")) {
			component_combo = component_combo.substring(component_combo
					.lastIndexOf(':') + 1);
		}
		Object component = null;

		if(mappedValidatorValue != null){
			String temp = mappedValidatorValue;
			// A key with an underscore after its first character gets the part before the
			// underscore replaced by dataTypeIdentifier. For example, "abc_code" with identifier
			// "T" becomes "Tcode"; the label key is rebuilt the same way from the raw "403" entry.
			int indexOf_ = temp.indexOf('_');
        	if( indexOf_ > 0){
        		mappedValidatorValue = dataTypeIdentifier + temp.substring(temp.indexOf('_')+1);
        		temp = (String) controlInformation.get("403");
        		mappedValidatorLabel = dataTypeIdentifier + temp.substring(temp.indexOf('_')+1);
        	}
			// Named combo data takes precedence over every other source and is serialized as it
			// stands.
			component = data.get(component_combo);

			if (component != null) {
				jsonData = UXFactory.getJsonString(component);
				// This branch prefers "409" over "044", the reverse of the lookup above.
				componentId = (String) controlInformation
						.get("409");
				if (componentId == null) {
					componentId = (String) controlInformation
							.get("044");
				}
				mappedValidatorValue = setMappedValidatorDetailsForHiddenVector(
						mappedValidatorValue, dataTypeIdentifier, componentId);
				mappedValidatorLabel = setMappedValidatorDetailsForHiddenVector(
						mappedValidatorLabel, dataTypeIdentifier, componentId);
			} else {
				componentId = (String) controlInformation
						.get("409");
				if (componentId == null) {
					componentId = (String) controlInformation
							.get("044");
				}
				// Otherwise the data stored under the component id decides the branch below by its
				// runtime type.
				component = data.get(componentId);
				// With no data, items come from the validator under the default keys. If that
				// gives only the single empty item, the value under "044" becomes the sole item
				// instead.
				if ((component == null) || "".equals(component)) {
					jsonData = getINValidatorData(jsonData,
							IDENTIFIER, LABEL,
							uiComboControl.isMandatory());
					if(EMPTY_JSON_DATA.equals(jsonData)){
						component = data.get((String) controlInformation
								.get("044"));
						if((component != null) && !("".equals(component))){
							addToComboList(component);
						}
						if (!(comboList.isEmpty())) {
							jsonData = UXFactory.getJsonString(comboList);
						}	
					}
	
				} else if (component instanceof VectorTable) {
					// If data also holds a list under dataTypeIdentifier plus the control name,
					// every value of every map in it is flattened into an array. That array
					// replaces the VectorTable in data, while component keeps the VectorTable for
					// the type checks below. Value order within each map follows HashMap
					// iteration.
					VectorTable vtCombo = (VectorTable) data.get(componentId);
					String mapkey = dataTypeIdentifier + uiComboControl.getName();
					if ((vtCombo != null) && data.containsKey(mapkey)) {
						ArrayList popDynamicValues = (ArrayList) data.get(mapkey);
						Iterator iter = popDynamicValues.listIterator();
						List populatecomboDescList = new ArrayList();
						while (iter.hasNext()) {
							HashMap result = (HashMap) iter.next();
							Iterator resultIterator = result.keySet().iterator();
							while (resultIterator.hasNext()) {
								Object value = result.get((String) resultIterator
										.next());
								populatecomboDescList.add(value);
							}
						}
						Object[] populatecombo = populatecomboDescList.toArray();
						data.put(componentId, populatecombo);
					}
					if (vtCombo != null) {
						mappedValidatorValue = setMappedValidatorDetailsForHiddenVector(
								mappedValidatorValue, dataTypeIdentifier,
								componentId);
						mappedValidatorLabel = setMappedValidatorDetailsForHiddenVector(
								mappedValidatorLabel, dataTypeIdentifier,
								componentId);
						// Empty keys fall back to "id" and "description" before validator items
						// are built with them.
						mappedValidatorValue = defaultValueCheck(
								mappedValidatorValue, IDENTIFIER);
						mappedValidatorLabel = defaultValueCheck(
								mappedValidatorLabel, LABEL);
						jsonData = getINValidatorData(jsonData,
								mappedValidatorValue, mappedValidatorLabel,
								uiComboControl.isMandatory());
					}
				} else if (component instanceof Object[]) {
					mappedValidatorValue = defaultValueCheck(mappedValidatorValue,
							IDENTIFIER);
					mappedValidatorLabel = defaultValueCheck(mappedValidatorLabel,
							LABEL);
					jsonData = getINValidatorData(jsonData,
							mappedValidatorValue, mappedValidatorLabel,
							uiComboControl.isMandatory());
				} else if (component instanceof Object) {
					addInValidatorData(IDENTIFIER, LABEL,uiComboControl.isMandatory());
					if(comboList.isEmpty()){
						addToComboList(component);
					}
					if (!(comboList.isEmpty())) {
						jsonData = UXFactory.getJsonString(comboList);
					}
				} else {
					jsonData = getINValidatorData(jsonData,
							IDENTIFIER, LABEL,
							uiComboControl.isMandatory());
				}
			}
		}

		// Mapped keys survive only for list, array or VectorTable components; every other case
		// uses the default keys. For example, a String component always ends with "id" and
		// "description".
		if (mappedValidatorValue.equals("")
                || !((component instanceof ArrayList)
                        || (component instanceof Object[]) || (component instanceof VectorTable))) {
            mappedValidatorValue = IDENTIFIER;
        }

        if (mappedValidatorLabel.equals("")
                || !((component instanceof ArrayList)
                        || (component instanceof Object[]) || (component instanceof VectorTable))) {
            mappedValidatorLabel = LABEL;
        }

		// Must follow the list building, because addInValidatorData may have cleared
		// isSortingEnabled.
		uiComboControl.setSorted(isSortingEnabled);
		uiComboControl.setOptionValue(mappedValidatorValue);
		uiComboControl.setOptionLabel(mappedValidatorLabel);

		// Runs after comboList is complete, because the selected value is matched against its
		// items.
		setComboSelectedValue(uiComboControl, data, controlInformation,
				mappedValidatorValue, mappedValidatorLabel);

		// setJsonData reads the control's value and option keys, so it has to follow the two
		// setters and setComboSelectedValue above.
		uiComboControl.setStore(setJsonData(component,uiComboControl,jsonData));
		// Spaces and colons are removed, so "form:my combo" yields store name "storeformmycombo".
		String storeName = uiComboControl.getName().replaceAll(" ", "");
		uiComboControl.setStoreName("store"+storeName.replaceAll(":", ""));
	}

	/**
	* @param component
	*/
	private void addToComboList(Object component) {
		// BFUndefined values use the singleton's string form; everything else uses String.valueOf,
		// so null becomes "null".
		HashMap<String, String> map = new HashMap<String, String>();
		if (component instanceof BFUndefined){
			map.put(IDENTIFIER, BFUndefined.getInstance().toString());
			map.put(LABEL, BFUndefined.getInstance().toString());
		}else{
			map.put(IDENTIFIER,String.valueOf(component));
			map.put(LABEL,String.valueOf(component));
		}
		comboList.add(map);
	}

	/**
	* @param mappedValue
	* @param defaultValue
	* @return
	*/
	private String defaultValueCheck(String mappedValue, String defaultValue) {
		// Throws NullPointerException for a null key; setValue has already turned null keys into
		// empty strings.
		if(mappedValue.equals("")){
			return defaultValue;
		} else{
			return mappedValue;
		}
	}

	/**
	 * @param jsonData
	 * @param mappedValidatorValue
	 * @param mappedValidatorLabel
	 * @param isMandatoryCtrl
	 * @return
	 */
	private String getINValidatorData(String jsonData,
			String mappedValidatorValue, String mappedValidatorLabel, boolean isMandatoryCtrl) {
		// Appends validator items to comboList and returns JSON of the whole list, including items
		// added earlier. If the list is still empty, the input JSON is returned unchanged.
		addInValidatorData(mappedValidatorValue, mappedValidatorLabel, isMandatoryCtrl);
		if (!(comboList.isEmpty())) {
			jsonData = UXFactory.getJsonString(comboList);
		}
		return jsonData;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void setComboSelectedValue(IUIComboControl uiControl, HashMap data,
			Hashtable<String, Object> controlInformation,
			String mappedValidatorValue, String mappedValidatorLabel) {
		// Resolution order: the "010" entry, then data under the key held in "404". If the result
		// is still empty or an array, data under "044" is tried, then the converter default for
		// the control name.
		Object selectedValue = controlInformation
				.get("010");
		if ((selectedValue == null) || (selectedValue.equals(""))) {
			selectedValue = data.get(controlInformation
					.get("404"));
		}

		if (selectedValue == null || selectedValue.equals("")
				|| selectedValue instanceof Object[]) {

			Object tmpValue = data.get(controlInformation
					.get("044"));

			if (tmpValue == null || tmpValue.equals("")) {
				tmpValue = getConverterData().getDefaultValues().get(
						uiControl.getName());
			}

			// When the first result was an array of allowed values, the fallback is kept only if
			// the array contains it. For example, {"A","B"} with fallback "B" gives "B", and with
			// "C" gives "".
			if (selectedValue instanceof Object[]
					&& (tmpValue != null && !(tmpValue.equals("")))) {

				List availableValues = Arrays
						.asList((Object[]) (Object[]) selectedValue);

				if (availableValues.contains(tmpValue)) {
					selectedValue = tmpValue;
				} else {
					selectedValue = "";
				}
			} else {
				selectedValue = tmpValue;
			}
		}
		
		// For an optional boolean with no value or an undefined value, the localized not-selected
		// text is used so that it matches the not-selected item's label.
		Boolean isOptional = getConverterData().isOptionalSupportEnabled();
		if(isOptional !=null && controlInformation.get("009").equals(
					DataType.BOOLEAN) && isOptional && (selectedValue == null || selectedValue instanceof BFUndefined)){
			selectedValue = this.getValueFromBundle(OPTIONAL_NOTSELECTED);			
		}
		// Converts a label or value into the matching item's value entry; a null result is shown
		// as an empty string.
		selectedValue = getCorrespondingItem(selectedValue, mappedValidatorLabel, mappedValidatorValue);
		if (selectedValue != null) {
			uiControl.setValue(selectedValue.toString());
		}else{
			uiControl.setValue("");
		}

	}

	/**
	* @param selectedValue
	* @param mappedValidatorLabel
	* @param mappedValidatorValue
	* @return
	*/
	private Object getCorrespondingItem(Object selectedValue, String mappedValidatorLabel, String mappedValidatorValue) {
		// Checks the label first, then the value, comparing both the object and its string form.
		// For example, item {id=Y, description=Yes} with selection "Yes" returns "Y".
		for (int i = 0; i < comboList.size(); i++) {
	    	  HashMap<?, ?> item = comboList.get(i);
	    	  if(selectedValue != null){
	    		  if(item.get(mappedValidatorLabel).equals(selectedValue) || item.get(mappedValidatorLabel).equals(selectedValue.toString())){
	    			  return item.get(mappedValidatorValue);
	    		  }else if(item.get(mappedValidatorValue).equals(selectedValue) || item.get(mappedValidatorValue).equals(selectedValue.toString())){
	    			  return item.get(mappedValidatorValue);
	    		  }
	    	  }
	    }
		if(comboList.isEmpty()){
			//No combo items, so keep the selected value as it is
			return selectedValue;
		} else{
			//No matching combo item, so set null
			return null;
		}
	}

	/**
	 * @param identifier
	 * @param label
	 * @param isMandatoryCtrl
	 */
	@SuppressWarnings({"rawtypes", "unchecked"  })
	private void addInValidatorData(String identifier , String label, boolean isMandatoryCtrl) {
		// Validators come from "110". For an optional boolean control, mandatoryCheck is set when
		// optional support is off, so only the first two rows are kept; sortingMandatory is set
		// when it is on, so the not-selected item moves to the front.
		ArrayList clientValidators = (ArrayList) controlInformation
				.get("110");
		DataType dataType = ((DataType) controlInformation
				.get("009"));
        boolean mandatoryCheck = false;
        boolean sortingMandatory = false;
		if(dataType.equals(DataType.BOOLEAN) && isOptionalOnScreen()){
				if(!(getConverterData().isOptionalSupportEnabled())){
					mandatoryCheck = true;
				}else if(getConverterData().isOptionalSupportEnabled()){
					sortingMandatory = true;
				}
				// The built-in validator is appended to the stored list when one is missing. When
				// the stored list is null or empty, it goes into a new local list that is not put
				// back into controlInformation.
				if(clientValidators != null && !(clientValidators.isEmpty())){
					if(!isINValidatorPresent(clientValidators)){
						clientValidators.add(getINValidator(INVALIDATOR_CLASSNAME));
					}
				}else{
					clientValidators = new ArrayList();
					clientValidators.add(getINValidator(INVALIDATOR_CLASSNAME));
				}
								
		}
		
		if(clientValidators == null){
			return;
		}
		Iterator iClientValidators = clientValidators.iterator();
		// The loop ends at the first INValidator, so sort flags of validators after it are never
		// read and no second INValidator is used.
		while (iClientValidators.hasNext()) {
			ValidatorHelper validatorHelper = (ValidatorHelper) iClientValidators
					.next();
			String isSorted = (validatorHelper.getMetaData()
					.get("227")) == null ? null : (validatorHelper
					.getMetaData().get("227")).toString();
			if (isSorted != null && isSorted.equalsIgnoreCase("false")) {
				isSortingEnabled = false;
			}
			String resourceID = (String) validatorHelper.getMetaData().get(
					"300");
			if ("INValidator".equalsIgnoreCase(resourceID)) {
				// Each row is an Object array: index 1 holds the value and index 3 the
				// description, and rows with either one null are skipped.
				List paramList = ConverterUtils.initialiseValidatorParams(
						validatorHelper, data, isMandatoryCtrl);
				// With the built-in validator this keeps the false and true rows and drops the
				// undefined row.
				if(mandatoryCheck){
					paramList = getMandatoryComoItemsForBoolean(paramList);
				}
				Iterator iterator = paramList.iterator();
				Object param[] = null;
				Object desc = null;
				Object value = null;
				while (iterator.hasNext()) {
					param = (Object[]) (Object[]) iterator.next();
					if ((param[3] != null)	&& (param[1] != null)) {
						desc = param[3];
						value = param[1];
						createComboItems(desc, value, identifier, label);
					}
				}
				if(sortingMandatory){
					comboList = sortForOptionalElements(comboList);
				}	
				return;
			}
		}
	}

	/**
	* @param items
	* @return
	*/
	@SuppressWarnings("unchecked" )
	private List sortForOptionalElements(List items) {
		// Finds the last map whose label equals the localized not-selected text and gives it that
		// text as id if its id is empty. It then swaps that map with index 0. For example, [False,
		// True, NotSelected] becomes [NotSelected, True, False]; when no match is found, nothing
		// moves.
		int notSelectIndex = 0;
		int count = 0;
		Object parameter ;
		HashMap parameterMap ;
		Iterator itr = items.iterator();
		while(itr.hasNext()){
			parameter = itr.next();
			if(parameter instanceof HashMap){
				parameterMap = (HashMap)parameter;
				if(parameterMap.get(LABEL) != null && parameterMap.get(LABEL).equals(this.getValueFromBundle(OPTIONAL_NOTSELECTED))){
					notSelectIndex = count;
					if(parameterMap.get(IDENTIFIER) != null && parameterMap.get(IDENTIFIER).equals("")){
						((HashMap)parameter).put(IDENTIFIER,this.getValueFromBundle(OPTIONAL_NOTSELECTED));				
					}
				}	
				count++;
				
			}			
		}
		if(0 != notSelectIndex){
			Collections.swap(items, 0, notSelectIndex);
		}
		return items;
	}

	/**
	 * @param description
	 * @param value
	 * @param identifier 
	 * @param label 
	 */
	private void createComboItems(Object description, Object value, String identifier, String label) {
		// description and value are either single objects or parallel arrays; the values array
		// must be at least as long as descriptions.
		Boolean isOptional = isOptionalOnScreen();
		DataType dType = ((DataType) controlInformation.get("009"));
		if (description instanceof Object[]) {
			Object descriptions[] = (Object[]) (Object[]) description;
			Object values[] = (Object[]) (Object[]) value;
			Object desc = null;
			Object val = null;
			for (int idx = 0; idx < descriptions.length; idx++) {
				desc = descriptions[idx];
				val = values[idx];
				// For optional booleans, a null or undefined value becomes the not-selected item
				// with the BFUndefined string as its id. A Boolean becomes a localized true or
				// false item, and other values fall through to plain text items.
				if(isOptional!=null && dType.equals(DataType.BOOLEAN) && isOptional && (val == null || val instanceof Boolean|| val instanceof BFUndefined)){
					if((val instanceof BFUndefined) ||( val == null)){
						populateComboList(identifier, label,
								this.getValueFromBundle(OPTIONAL_NOTSELECTED),BFUndefined.getInstance().toString());
					}else if (val instanceof Boolean){
						addBooleanToList(val, identifier, label);
					}
				}else {
					populateComboList(identifier, label,
							desc.toString(), val.toString());
				}
				
			}
		} else {
			// Same rules as the array loop, applied to a single description and value pair.
			if(isOptional!=null && dType.equals(DataType.BOOLEAN) && isOptional && (value == null || value instanceof Boolean|| value instanceof BFUndefined)){				if((value instanceof BFUndefined) || value== null){
					populateComboList(identifier, label,
							this.getValueFromBundle(OPTIONAL_NOTSELECTED),BFUndefined.getInstance().toString());
				}else if (value instanceof Boolean){
					addBooleanToList(value, identifier, label);	
				}
				
			}else {
				populateComboList(identifier, label,
						description.toString(), value.toString());
			}
			
		}
	}

	/**
	* @param value
	* @param identifier
	* @param label
	*/
	private void addBooleanToList(Object value, String identifier, String label) {
		// The id is "true" or "false" with a localized label; unlike populateComboList, no
		// duplicate check is made.
		HashMap<String, String> combo = new HashMap<String, String>();
		if((Boolean)value){
			combo.put(identifier, Boolean.TRUE.toString());
			combo.put(label, this.getValueFromBundle("BooleanDataType.TRUE"));
		}else{
			combo.put(identifier, Boolean.FALSE.toString());
			combo.put(label, this.getValueFromBundle("BooleanDataType.FALSE"));
		}
		comboList.add(combo);
			
	}

	/**
	 * @param identifier
	 * @param label
	 * @param desc
	 * @param value
	 */
	private  void populateComboList(String identifier, String label, String desc, String value) {
		// Deduplicates by value through text search: commas in the list's toString are turned into
		// "}" and "identifier=value}" is looked for. For example, [{description=Yes, id=Y}]
		// becomes "[{description=Yes} id=Y}]", so a second "Y" is skipped and the first
		// description wins.
		HashMap<String, String> combo = new HashMap<String, String>();
		combo.put(label, desc.trim());
		combo.put(identifier, value.trim());
		if (!comboList.toString().replace(",", BRACES).contains(identifier + "=" + value + BRACES)){
			comboList.add(combo);
				
		}
	}
	
	/**
	 * @param key
	 */
	private String getValueFromBundle(String key) {
		// Uses the JVM default locale, not the user locale. A missing key, reported by getString
		// as MissingResourceException, is logged and yields null.
		String value = null;
		try {
			ResourceBundle bundle = BankFusionBundleSupport.getResourceBundle("commonsupport/Resource", Locale.getDefault());
			value = bundle.getString(key);			
		} catch (MissingResourceException e) {
			LOG.warn("Bundle not found");			
		}	
		if(value != null){
			return value.trim();
		}else{
			return value;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.oblatro.bankfusion.uxp.bfconverters.AbstractControlConverter#setEvents(
	 * java.util.Hashtable, com.oblatro.uxp.framework.api.widgets.IUIControl)
	 */
	@Override
	public void setEvents(Hashtable<String, Object> controlInformation,
			IUIControl uiControl) {
		// Events are collected in a fixed order (focus-lost, then those configured under "287",
		// then currency-format information) and attached in that order.
		WebEventHandler eventHandler = populateEventHandler(uiControl,
				controlInformation);
		Hashtable<String, Object> eventsHashtable;
		eventsHashtable = (Hashtable<String, Object>) controlInformation
				.get("287");
		ArrayList<IUIEvent> uiEventList = new ArrayList<IUIEvent>();

		eventHandler.getFocusLostEvent(getConverterData().getRuntimeMFID(),
				eventsHashtable, uiEventList, controlInformation, uiControl);
		eventHandler.populateUIEvent(eventsHashtable, getConverterData()
				.getRuntimeMFID(), uiEventList, controlInformation, uiControl);
		eventHandler.populateCurrencyFormatInfo(getConverterData()
				.getRuntimeMFID(), getConverterData()
				.getCurrencyFormatAssociation(), uiEventList);

		for (int i = 0; i < uiEventList.size(); i++) {
			uiControl.addEvent(uiEventList.get(i));
		}
	}
	
	
	/**
	 * @return whether the control is marked optional on the screen
	 */
	@SuppressWarnings({"rawtypes", "unchecked"  })
	public boolean isOptionalOnScreen() {
		// Reads the Boolean under "464"; an absent entry gives false and a non-Boolean entry
		// throws ClassCastException.
		if(controlInformation.get("464")!= null){
			Boolean value = (Boolean) controlInformation.get("464");
			if(value != null){
				return value.booleanValue();
			}
		}
		return false;
	}	
	
	public static boolean isINValidatorPresent(List clientValidators){
		// Matches the resource id under metadata "300" against "INValidator", ignoring case; a
		// null list gives false.
		if(clientValidators !=null){
			Iterator iClientValidators = clientValidators.iterator();
			while (iClientValidators.hasNext()) {
				ValidatorHelper validatorHelper = (ValidatorHelper) iClientValidators
						.next();

				String resourceID = (String) validatorHelper.getMetaData().get(
						"300");
				if ("INValidator".equalsIgnoreCase(resourceID)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static ValidatorHelper getINValidator(String className){
		// Rows are added in the order false, true, undefined. Each row's value sits at index 1 and
		// its description at index 3, which is where addInValidatorData reads them.
		ValidatorHelper validatorHelper =  new ValidatorHelper();
		validatorHelper.setProperty("300", "INValidator");
		
		ArrayList<Object[]> propParameters = new ArrayList<Object[]>();
		
		validatorHelper.setProperty("001", className);
		
		//Add List of valid values
		Object[] paramData1 = new Object[4];
		paramData1[0]=Boolean.TRUE;
		paramData1[1]=Boolean.FALSE;//Boolean false
		paramData1[2]=Boolean.TRUE;
		paramData1[3]="False";//Description
		propParameters.add(paramData1);
		
		Object[] paramData2 = new Object[4] ;
		paramData2[0]=Boolean.TRUE;
		paramData2[1]=Boolean.TRUE;
		paramData2[2]=Boolean.TRUE;
		paramData2[3]="True";
		propParameters.add(paramData2);
		
		Object[] paramData3 = new Object[4] ;
		paramData3[0]=Boolean.TRUE;
		paramData3[1]=BFUndefined.getInstance();
		paramData3[2]=Boolean.TRUE;
		paramData3[3]=BFUndefined.getInstance().toString();
		propParameters.add(paramData3);
		
		validatorHelper.setProperty("058", propParameters);
		
		return validatorHelper;
		
	}
	
	/**
	* @param list
	* @return List
	*/
	public static List getMandatoryComoItemsForBoolean(List list) {
		// Keeps at most the first two rows; an empty list throws IndexOutOfBoundsException.
		List invalidatorParamList = new ArrayList();
		invalidatorParamList.add(list.get(0));
		if(list.size() > 1){
			invalidatorParamList.add(list.get(1));
		}
		return invalidatorParamList;
	}
	
	/**
	* @param mappedValidatorDetails
	* @param dataTypeIdentifier
	* @param componentId
	* @return
	*/
	private String setMappedValidatorDetailsForHiddenVector(String mappedValidatorDetails,
			String dataTypeIdentifier, String componentId) {
		// A key that starts with "_HiddenVector" loses the component id and one separator
		// character and gains the data-type prefix. For example, component "_HiddenVector1" with
		// key "_HiddenVector1_code" gives dataTypeIdentifier plus "code".
		if (mappedValidatorDetails.startsWith("_HiddenVector") && mappedValidatorDetails!=null && mappedValidatorDetails.length()>0 && componentId!=null) {
			  mappedValidatorDetails = dataTypeIdentifier + mappedValidatorDetails.substring((componentId.length()+1));
		}
		return mappedValidatorDetails;
	}
	
	/**
	 * @param component
	 * @param uiControl
	 * @param jsonData
	 */
	private String setJsonData(Object component, IUIComboControl uiControl, String jsonData) {
		// When nothing was serialized and a VectorTable control has a current value, that value
		// becomes the only new item, under both option keys, so the store can show the selection.
		if(jsonData.isEmpty() && uiControl.getValue()!=null && uiControl.getValue()!="" && (component instanceof VectorTable) ){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(uiControl.getOptionValue(),uiControl.getValue());
			map.put(uiControl.getOptionLabel(), uiControl.getValue());
			comboList.add(map);
			jsonData = UXFactory.getJsonString(comboList);
		}
		return jsonData;
	}

}
