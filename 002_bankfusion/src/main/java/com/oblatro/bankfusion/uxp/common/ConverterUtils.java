package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.common.runtimeclient.constant.ValidatorConstants;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIRadioControl;
import com.fennomex.bankfusion.core.BFUndefined;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.UIDisplayType;
import com.fennomex.bankfusion.core.VectorTable;
import com.fennomex.bankfusion.validator.ValidatorHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Generic utility class for use by XML Converters.
 * Provides code independent utility functions for all XML Converters. 
 * 
 *
 */
public class ConverterUtils {
	private static final transient Log LOG = LogFactory.getLog(ConverterUtils.class.getName());

	/**
	 * Deduce correct control Prefix based on the Java simple Data Type.
	 * i.e. String --> "03"
	 *
	 * @param simpleDataType
	 * @return
	 */
	public static String getDataTypeIdentifier(String simpleDataType) {

		if ( simpleDataType == null) return "";

		simpleDataType = simpleDataType.toUpperCase();
		// Suffix matching on the upper-cased name lets qualified names such as "java.lang.Integer"
		// match. Branch order decides overlaps, e.g. "DATETIME" ends with "TIME" and yields "12".
		if (simpleDataType.endsWith("INTEGER")) {
			return "01";
		} else if (simpleDataType.endsWith("FLOAT")) {
			return "02";
		} else if (simpleDataType.endsWith("DOUBLE")) {
			return "05";
		} else if (simpleDataType.endsWith("BIGDECIMAL") ||	simpleDataType.endsWith("CURRENCY") || simpleDataType.endsWith("CURRENCYVALUE")) {
			return "06";
		} else if (simpleDataType.endsWith("SHORT")) {
			return "14";	
		} else if (simpleDataType.endsWith("LONG")) {
			return "15";
		} else if (simpleDataType.endsWith("BOOLEAN")) {
			return "09";
		} else if (simpleDataType.endsWith("BYTE")) {
			return "16";
		} else if (simpleDataType.endsWith("STRING")) {
			return "03";
		} else if (simpleDataType.endsWith("CHAR") || simpleDataType.equalsIgnoreCase("CHAR")) {
			return "07";
		} else if (simpleDataType.endsWith("DATE")) {
			return "04";
		} else if (simpleDataType.endsWith("VECTOR")) {
			return "08";
		} else if (simpleDataType.endsWith("TIME")) {
			return "12";
		} else if (simpleDataType.endsWith("TIMESTAMP")) {
			return "11";
		} else if (simpleDataType.endsWith("BFUNDEFINED")) {
			return "20";
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("NO PREFIX: Control Display Type " + simpleDataType);
		}
		
		return "";

	}

	/**
	 * Work out DataType based on the prefix of the source string.
	 * i.e. "03" --> String
	 * @param source
	 * @return
	 */
	public static String getDataTypeUsingPrefix(String source) {

		if (source == null) {
			return "";
		}

		// All three currency names map back to BIGDECIMAL, so converting a name to a prefix and
		// back does not always return the original name.
		if (source.startsWith("01")) {
			return "INTEGER";
		} else if (source.startsWith("02")) {
			return "FLOAT";
		} else if (source.startsWith("05")) {
			return "DOUBLE";
		} else if (source.startsWith("06")) {
			return "BIGDECIMAL";
		} else if (source.startsWith("14")) {
			return "SHORT";
		} else if (source.startsWith("15")) {
			return "LONG";
		} else if (source.startsWith("09")) {
			return "BOOLEAN";
		} else if (source.startsWith("16")) {
			return "BYTE";
		} else if (source.startsWith("03")) {
			return "STRING";
		} else if (source.startsWith("07")) {
			return "CHAR";
		} else if (source.startsWith("04")) {
			return "DATE";
		} else if (source.startsWith("08")) {
			return "VECTOR";
		} else if (source.startsWith("12")) {
			return "TIME";            
		} else if (source.startsWith("11")) {
			return "TIMESTAMP";
		} else if (source.startsWith("20")) {
			return "BFUNDEFINED";	
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("NO PREFIX FOUND: Control Display Type " + source);
		}
		
		return "";
	}

	/**
	 * Remove Elements from an array containing a specified String.  Method is 
	 * primarily used to remove NONE or NULL entries
	 * 
	 * @param input
	 * @param deleteMe
	 * @return
	 */
	public static String[] removeElements(String[] input, String deleteMe) {
		List<String> result = new LinkedList<String>();

		for (String item : input)
			if (item != null){
				// Only the item is upper-cased, so deleteMe must already be upper case to match.
				// Null items are always dropped.
				if(!(deleteMe.equals(item.toUpperCase()))){
					result.add(item);
				}
			}        
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Discover correct Data Type base on String value
	 * @param simpleDataType
	 * @return
	 */
	public static DataType getDataType(String simpleDataType) {		
		if ( simpleDataType == null) { 
			return DataType.STRING;
		}

		simpleDataType = simpleDataType.toUpperCase();
		if (simpleDataType.endsWith("INTEGER")) {
			return DataType.INTEGER;
		} else if (simpleDataType.endsWith("FLOAT")) {
			return DataType.FLOAT;
		} else if (simpleDataType.endsWith("DOUBLE")) {
			return DataType.DOUBLE;
		} else if (simpleDataType.endsWith("BIGDECIMAL") ||	simpleDataType.endsWith("CURRENCY")) {
			return DataType.BIGDECIMAL;
		} else if (simpleDataType.endsWith("SHORT")) {
			return DataType.SHORT;		
		} else if (simpleDataType.endsWith("LONG")) {
			return DataType.LONG;		
		} else if (simpleDataType.endsWith("BOOLEAN")) {
			return DataType.BOOLEAN;
		} else {
			return DataType.STRING;
		}

	}
	/**
	 * Remove any commas, parethesis and spaces contained 
	 * in the specified cell value.  Returned cell value 
	 * will not contain currency formatting.
	 *  
	 * @param cellValue
	 */
	public static String removeCurrencyFormatting(String cellValue) {

		// -15 stored as (15)	
		cellValue = cellValue.replaceFirst("\\(", "-");

		// Remove all open bracket
		cellValue = cellValue.replaceAll("\\(", "");
		// Remove all close bracket
		cellValue = cellValue.replaceAll("\\)", "");
		// Remove all spaces
		cellValue = cellValue.replaceAll(" ", "");
		// Remove all comma's
		cellValue = cellValue.replaceAll(",", "");

		return cellValue;
	}

	/**
	 * Initialise the parameters for the validatorHelper
	 * @param validatorHelper
	 * @param tagValues
	 * @return
	 */
	public static List<Object[]> initialiseValidatorParams(ValidatorHelper validatorHelper, Map<?, ?> tagValues, boolean isMandatoryCtrl) {
		List<Object[]> newParamList = new ArrayList<Object[]>();
		String resourceID = (String)validatorHelper.getProperty( "300" );
		if (resourceID != null)
		{
			String mask = BankFusionPropertySupport.getProperty( "conf/client.properties", resourceID + ".mask" , null);
			if (mask != null)
			{
				mask = null;
			}
		}
		// Each parameter array holds: value type, value, description type, description, value
		// container, description container. Metadata "058" must be present or this throws.
		List<?> paramList = (List<?>)validatorHelper.getMetaData().get("058");
		Iterator<?> params = paramList.iterator();
		
		while (params.hasNext()) {
			Object[] param = (Object[]) params.next();
			boolean valueSet = false;
			boolean descSet = false;
			Object[] newParam = new Object[param.length];
			initialiseParams(param, newParam);

			// Indexes 5 and 3 are the description's container and text; 4 and 1 below are the
			// value's.
			if ( param[2].equals(ValidatorConstants.TYPE_ATTRIBUTE)) {
				descSet = setParamValues(tagValues, param, descSet, newParam, 5, 3);				
			} 

			if (param[0].equals(ValidatorConstants.TYPE_ATTRIBUTE)) {
				valueSet = setParamValues(tagValues, param, valueSet, newParam, 4, 1);				
			} 

			// Literal descriptions and values are copied unchanged when they were not resolved
			// from tag values.
			if (!descSet) {				
				newParam[3] = param[3];
			}
			if (!valueSet) {
				newParam[1] = param[1];
			}
			newParamList.add(newParam);			
		} // while
		return newParamList;
	}
	
	private static boolean setParamValues(Map<?, ?> tagValues, Object[] param, boolean descOrValueSet, Object[] newParam, int containerIndex, int descValueIndex){
		// If the container tag holds a VectorTable, the name is resolved as a column of it,
		// ignoring case. Otherwise the name is looked up directly in tagValues.
		if(param.length > containerIndex && param[containerIndex] != null && tagValues.get(param[containerIndex]) instanceof VectorTable){
			VectorTable vectorTable = (VectorTable)tagValues.get(param[containerIndex]);
			if(vectorTable != null && param[descValueIndex] instanceof String){
				newParam[descValueIndex] = vectorTable.getColumnIgnoreCase((String) param[descValueIndex]);
				// This counts as set even when the lookup returns null, so the literal is not
				// restored afterwards.
				descOrValueSet = true;
			}
		}else if(param[descValueIndex] instanceof String){
			newParam[descValueIndex] = tagValues.get(param[descValueIndex]);
			descOrValueSet = true;
		}	
		return descOrValueSet;
	}
	/**
	 * Indexes 1 and 3 are left for the caller to fill.
	 */
	private static void initialiseParams(Object[] param, Object[] newParam){
		newParam[0] = param[0];		
		newParam[2] = param[2];
		
		if (param.length > 4 && param[4] != null) {			
			newParam[4] = param[4];
		}
		if (param.length > 5 && param[5] != null){
			newParam[5] = param[5];
		}
	}
	/**
	 * Method that will return a trimmed version of the column Id passed
	 * Further if the column Id previously contains the string "SELECT"     
	 * 
	 * @param columnName
	 * @return the formatted column name
	 */
	public static String formatColumn(String columnName) {
		if(columnName != null) {
			// substring(2) skips the two-character type prefix, e.g. "03select" is upper-cased.
			// Names shorter than two characters throw.
			if(columnName.substring(2).equalsIgnoreCase("SELECT")) {
				return columnName.toUpperCase().trim();
			} else {
				return columnName.trim();
			}
		}
		return null;
	}

	/**
	 * Set the value of a control from its corresponding information contained in the data and defaultValues maps
	 * 
	 * @param data
	 * @param controlInformation
	 * @param uiControl
	 */
	public static void setFieldValue(HashMap<?, ?> data, Hashtable<String, Object> controlInformation, IUIControl uiControl, Map<?, ?> defaultValues) {

		Object value = data.get(uiControl.getName());
		Object attrID = controlInformation.get("044");
		// A default replaces the value only when the data has none for this control.
		if (value == null && defaultValues != null && attrID != null && defaultValues.get(attrID) != null) {
			value = defaultValues.get(attrID);
		}

		if (uiControl instanceof IUIRadioControl) {
			if (attrID != null) {
				// A radio group's checked state is read from the data under the attribute id,
				// never from the default. Its value becomes the attribute id itself.
				Boolean radioValue = (Boolean)data.get(attrID);
				IUIRadioControl group = (IUIRadioControl)uiControl;
				group.setChecked(radioValue);
				uiControl.setValue((String)attrID);
			}
		} else if (controlInformation.get("051") != null
				&& controlInformation.get("044").equals(uiControl.getName().toString())) {

			// This path takes its value from the data and the fallbacks in the control
			// information, not from defaultValues.
			setValueForScalarsFromVectors(uiControl, controlInformation, data);
		} else {
			uiControl.setValue(value == null ? "" : String.valueOf(value));
		}

		String attrType = (String) controlInformation.get("318");
		if (attrType == null) {
			return;
		}
		// A Boolean value, including one taken from the defaults, also marks the control as
		// BOOLEAN.
		if (attrType.equalsIgnoreCase("ATTR_BOOLEAN") || value instanceof Boolean) {
			uiControl.setDataType("BOOLEAN");
		}
	}


	/**
	 * Discovers the type of the value and sets the data type of the UI control accordingly.
	 * 
	 * @param value
	 * @param tagName
	 * @param uiControl
	 */
	public static void setControlDetails(Object value, String tagName, IUIControl uiControl){
		// The prefixes written here match the codes in getDataTypeIdentifier. Only java.sql.Date
		// matches the DATE branch.
		if (value instanceof String) {
			final String stringValue = (String)value;

			// "true" or "false" in any case is treated as a boolean.
			if(isBoolean(stringValue)) {
				uiControl.setName("09" + tagName); // Setting Control Name as BOOLEAN
				uiControl.setDataType(DataType.BOOLEAN.toString());
			} else { // By default if value starts with other than specified Strings, then set type as STRING 
				uiControl.setName("03" + tagName); // Setting Control Name as STRING
				uiControl.setDataType(DataType.STRING.toString());
			}
		} else if (value instanceof Integer) {
			uiControl.setName("01" + tagName); // Setting Control Name as INTEGER
			uiControl.setDataType(DataType.INTEGER.toString());
		} else if (value instanceof Boolean) {
			uiControl.setName("09" + tagName); // Setting Control Name as BOOLEAN
			uiControl.setDataType(DataType.BOOLEAN.toString());
		} else if (value instanceof Date) {
			uiControl.setName("04" + tagName); // Setting Control Name as DATE
			uiControl.setDataType(DataType.DATE.toString());
		} else if (value instanceof Float) {
			uiControl.setName("02" + tagName); // Setting Control Name as FLOAT
			uiControl.setDataType(DataType.FLOAT.toString());
		} else if (value instanceof BigDecimal) {
			uiControl.setName("06" + tagName); // Setting Control Name as BIGDECIMAL
			uiControl.setDataType(DataType.BIGDECIMAL.toString());
		} else if (value instanceof Timestamp) {
			uiControl.setName("11" + tagName); // Setting Control Name as TIMESTAMP
			uiControl.setDataType(DataType.TIMESTAMP.toString());
		} else if (value instanceof Short) {
			uiControl.setName("14" + tagName); // Setting Control Name as SHORT
			uiControl.setDataType(DataType.SHORT.toString());
		} else if (value instanceof Long) {
			uiControl.setName("15" + tagName); // Setting Control Name as LONG
			uiControl.setDataType(DataType.LONG.toString());
		} else if (value instanceof Byte) {
			uiControl.setName("16" + tagName); // Setting Control Name as BYTE
			uiControl.setDataType(DataType.BYTE.toString());
		} else if (value instanceof Double) {
			uiControl.setName("05" + tagName); // Setting Control Name as DOUBLE
			uiControl.setDataType(DataType.DOUBLE.toString());
		} else if (value instanceof VectorTable) {
			uiControl.setName("08" + tagName); // Setting Control Name as VECTOR
			uiControl.setDataType(DataType.VECTOR.toString());
		} else if (value instanceof BFUndefined) {
			uiControl.setName("20" + tagName);
			uiControl.setDataType("BFUNDEFINED");
		} else { // OTHER DATA TYPE that this converter does not handle

			// Unhandled types leave the control's name and data type unchanged.
			if (LOG.isDebugEnabled()) {
				LOG.debug("Control not defined for tag: " + tagName);          
			}
		}
	}

	/**
	 * Returns true if the given value is BOOLEAN, false otherwise
	 * 
	 * @param value
	 */
	private static boolean isBoolean(String value) {

		if (Boolean.FALSE.toString().equalsIgnoreCase(value)
				|| Boolean.TRUE.toString().equalsIgnoreCase(value)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Add Prefix to control id based on Control's display type
	 * @param controlInformation
	 * @param displayType
	 * @param uiControl
	 */
	public static void addPrefixToControlNames(Hashtable<String, Object> controlInformation, UIDisplayType displayType , IUIControl uiControl) {
		
		Object isMultiSelect = controlInformation.get("365");
		// The identifier is taken before any renaming, from the data type alone.
		String sDataTypeIdentifier = ConverterUtils.getDataTypeIdentifier(uiControl.getDataType());
		
		if (displayType != null ) { 		
			// Buttons get no prefix. Radio buttons get "18" instead of a type prefix.
			if (!displayType.equals(UIDisplayType.BUTTON) && !displayType.equals(UIDisplayType.RADIOBUTTON)) {				
				uiControl.setName(sDataTypeIdentifier + uiControl.getName());
			}
			if (displayType.equals(UIDisplayType.RADIOBUTTON)) {			
				IUIRadioControl uiRadioControl = (IUIRadioControl)uiControl;
				uiRadioControl.setName("18" + uiRadioControl.getName());				
			}
		}	

		// The hidden-vector test sees the name after the type prefix was added, so it matches only
		// when that prefix was empty. Table names end up with two prefixes, e.g. a VECTOR control
		// "ACC" becomes "08ACC" and then "0808ACC".
		if (displayType != null && displayType.equals(UIDisplayType.TABLE)) {			
			if (uiControl.getName().startsWith("_HiddenVector_")) {
				uiControl.setName("19" + uiControl.getName());				
			} else if (isMultiSelect == null) {
				uiControl.setName("08" + uiControl.getName());				
			} else {
				uiControl.setName("10" + uiControl.getName());				
			}
		}	
	}

	/**
	 * get localised text using the localise text map passed
	 * 
	 * @param text
	 */
	public static Object getLocalisedText(Object text, Map<?,?> localisedTextMap)
	{
		Object localisedText = null;
		if (localisedTextMap != null)
		{				
			// The map keys replace ' ' and '=' with '_' and ':' with '|', e.g. "Acct No:" is
			// looked up as "Acct_No|". Without a match the original text is returned.
			localisedText = localisedTextMap.get(text.toString().replace(' ', '_').replace(':', '|').replace('=', '_'));
		}
		
		if (localisedText != null)
		{
			text = (Object) localisedText;
		}
		return text;
	}
	
	/**
	 * Get structured column Id for the Vector columns, to be used for setting the values for Vector columns
	 * 
	 * @param controlId
	 * @param containerId
	 * @return
	 */
	public static String getVectorColumnId(String controlId, String containerId){
		String vectorColumnControlId = controlId;
	    // Check if the controlId contains any ':' then we do not have to do any manipulations i.e;
	    // it is a structured id
		if(controlId.indexOf(":") > -1){
			return controlId;
		} 
		vectorColumnControlId = containerId + controlId;
		return vectorColumnControlId;
	}
	
	/**
	 * Check if the control id bound to a Vector container i.e; a table column
	 * 
	 * @param controlId
	 * @param containerId
	 * @return
	 */
	public static boolean isVectorColumn(String controlId, String containerId){
		boolean isVectorColumn = false;
		// Without a container the control is never a column.
		if(containerId != null){
			// Check if the controlId contains any ':' then it is not a Vector column
			if(controlId.indexOf(":") > -1){
				isVectorColumn = false;
			} else {
				isVectorColumn = true;
			}
		}
		return isVectorColumn;
	}
	
	/**
	 * Add the paging information to the paging map
	 * 
	 * @param pagingInfo
	 * @param stepID
	 * @param pagingData
	 */
	public static void addToPagingData( Object[] pagingInfo, String stepID, Map<String, Object> pagingData ) 
	{
		if ( pagingInfo != null )
		{
			// pagingInfo must have at least four entries.
			pagingData.put( "PN", pagingInfo[0] );
			pagingData.put( "NR", pagingInfo[1] );
			pagingData.put( "TP", pagingInfo[2] );
			// A null TRM leaves any earlier TRM entry in the map.
			if( pagingInfo[3] != null )
			{
				pagingData.put( "TRM", pagingInfo[3] );
			}
			pagingData.put( "STD", stepID );
		} 
		else
		{
			pagingData.put( "PN", 0 );
			pagingData.put( "NR", 0 );
			pagingData.put( "TP", 0 );
			pagingData.put( "TRM", "" );
			// STD is the string "0" here, while the counters are Integer zeros.
			pagingData.put( "STD", "0" );
		}
	}
	
	/**
	 * Sets value on the control
	 * 
	 * @param uiControl
	 * @param controlInformation
	 * @param converterData
	 */
	public static void setValueForScalarsFromVectors(IUIControl uiControl, 
	        Hashtable<String, Object> controlInformation, HashMap<?,?> converterData) {
		Object value = null;
		if (converterData.get(uiControl.getName()) != null) {
			value = converterData.get(uiControl.getName());
		}
		// Precedence is the converter data, then "010", then a non-empty "011". An empty string
		// counts as missing.
		if ( (value == null || value.equals("")) && controlInformation.get("010") != null) {
			value = controlInformation.get("010");
		}
		if ((value == null || value.equals("")) && controlInformation.get("011") != null
				&& controlInformation.get("011").toString().length() > 0) {
			value = controlInformation.get("011");
		}

		// If every source is null, the control keeps its current value.
		if ( value != null )
		{
			if ( value instanceof BigDecimal )
	        {
				// toPlainString avoids exponent notation, e.g. 1E+3 is shown as "1000".
				uiControl.setValue(((BigDecimal)value).toPlainString());
	        }
			else
			{
			uiControl.setValue(value.toString());
			}
		}
		
	}	
	
	/**
	 * Get the control id without the object location value
	 * 
	 * @param id
	 * @return
	 */
	public static String getUIControlIdWithoutObjectLoc( String id )
	{
		int index = id.indexOf('%');
		if(index < 0)
		{
			return id;
		}
		// Everything from the first '%' is dropped, e.g. "ACC%2" gives "ACC".
		return id.substring(0, index);
	}
}
