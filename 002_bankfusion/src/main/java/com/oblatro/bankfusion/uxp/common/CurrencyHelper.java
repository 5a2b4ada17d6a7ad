/*
 * Formats currency amounts for a user's locale, either onto a single UI control or in bulk over a
 * map of expected values, and works out which currency code applies to an attribute.
 * convertCurrencyForLocale reads the amount and code from row data, formats them through
 * CurrencyFormatter, strips spaces and sets the text on the control. For type 21 controls it also
 * attaches digit settings loaded from the uxp/UXPCurrencyFormat bundle. Those settings and the
 * last recorded user locale are static. The bundle language is therefore fixed by whatever locale
 * had been recorded when the settings were first loaded.
 */
package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.common.runtime.util.CurrencyFormatter;
import com.oblatro.bankfusion.common.util.BankFusionBundleSupport;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.application.IUICurrencyControl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a Helper Class to convert currency values based on Locale.
 */
public class CurrencyHelper {

    private static final transient Log LOG = LogFactory.getLog(CurrencyHelper.class.getName());

    /**
     * Cached digit settings under the two bundle keys below; null until createCurrencyFormats
     * first runs, and not rebuilt by this class afterwards.
     */
    public static Map<String, String> currencyFormatsMap;

    private static final String MAX_NUMBER_OF_DIGITS = "Currency.NumberOfDigits";

    private static final String INCLUDE_SCALE = "Currency.NumberOfDigits.IncludeScale";

    /**
     * Last non-null user locale passed to convertCurrencyForLocale for a control other than types
     * 11 and 15; read through getLocale when the bundle is loaded.
     */
    private static Locale locale;


    /**
     * The map is assigned before the bundle is read, so when the bundle or a key is missing, the
     * empty or half-filled map is still cached and returned later without a retry; an absent key
     * then yields null in the attributes built from it.
     */
    private static Map<String, String> createCurrencyFormats() {
        if (currencyFormatsMap != null) {
            return currencyFormatsMap;
        }
        currencyFormatsMap = new HashMap<String, String>();
        try {
        	ResourceBundle bundle = BankFusionBundleSupport.getResourceBundle("uxp/UXPCurrencyFormat",getLocale());
        	currencyFormatsMap.put(MAX_NUMBER_OF_DIGITS, bundle.getString(MAX_NUMBER_OF_DIGITS));
            currencyFormatsMap.put(INCLUDE_SCALE, bundle.getString(INCLUDE_SCALE));
        } catch (MissingResourceException ignoredEx) {
            LOG.warn("Bundle not found!" + "uxp/UXPCurrencyFormat");
        }
        return currencyFormatsMap;
    }


    /**
     * Sets the formatted amount on uiControl and returns the same control. The amount is read from
     * data under the key held at "044". When that is absent, "051" is set and the control's name
     * equals that key, it falls back to the entry at "010", then to a non-empty "011". No
     * formatting happens unless a "117" key is configured; that code is looked up in data and
     * defaults to EUR when blank.
     */
    public static IUIControl convertCurrencyForLocale(HashMap<?,?> data,
			Hashtable<String, Object> controlInformation,
			IUIControl uiControl, Locale userLocale, HashMap<String,String> currencyAssociationMap) {

    	String currencyCode = null;
    	String currencyValueString=null;
        BigDecimal currencyAmount=null;
        String formattedStr=null;
        String currencyKeyString = (controlInformation.get("044") == null) ? null : controlInformation.get("044").toString();
        String currencyKeyCode = (controlInformation.get("117") == null) ? null : controlInformation.get("117").toString();
        
        if (currencyKeyString != null){
            Object attrContainer = controlInformation.get("051");
            if (data.get(currencyKeyString) != null){
            	currencyValueString = data.get(currencyKeyString).toString();
            } else if(attrContainer != null && uiControl.getName().toString().equals(controlInformation.get("044")) && controlInformation.get("010")!= null){
            	currencyValueString = controlInformation.get("010").toString();
            } else if(attrContainer != null && uiControl.getName().toString().equals(controlInformation.get("044")) && controlInformation.get("011")!=null && controlInformation.get("011").toString().length() >0){
            	currencyValueString = controlInformation.get("011").toString();
            }      
            
            if (currencyValueString != null && !currencyValueString.isEmpty()) {
                // The BigDecimal constructor throws NumberFormatException unless the text is a
                // plain decimal such as "1234.50"; grouping separators are rejected.
                currencyAmount = new BigDecimal(currencyValueString);
            }
            
            if (currencyKeyCode != null){
	            currencyCode = (data.get(currencyKeyCode) == null) ? null : data.get(currencyKeyCode).toString();
	          	if (null == currencyCode || currencyCode.isEmpty()) {
	          		currencyCode = "EUR";
	          	}
            }
            if (currencyAmount != null && currencyCode != null) {
            	formattedStr = CurrencyFormatter.convertCurrencyForLocale(
                        currencyAmount, currencyCode,
                        userLocale);
            	if (formattedStr != null){
            		// Removes every ordinary space, so formatter output "1 234,50" would be set as
            		// "1234,50".
            		formattedStr = formattedStr.replaceAll(" ", "");
            	}
            	// Types 11 and 15 return at once, so they neither record the locale nor receive
            	// the currency-control attributes below.
            	if(uiControl.getType() == 11||uiControl.getType() == 15){
        			uiControl.setValue(formattedStr);
                	return uiControl;
        		}else{
        			uiControl.setValue(formattedStr);          		
            		if(userLocale != null){
            			locale = userLocale;
            		}
        		}
            }
            // Runs even when no amount was found; the cast requires type 21 controls to implement
            // IUICurrencyControl. currencyCode is not null here, since a configured "117" key
            // yields at least EUR.
            if (uiControl.getType() == 21 && currencyKeyCode != null){
            	// currency controls also carry the digit limits and the id of their currency code field
                createCurrencyFormats();

                HashMap<String, String> currencyProperties = new HashMap<String, String>();
                currencyProperties.put("MaxDigits", currencyFormatsMap.get(MAX_NUMBER_OF_DIGITS));
                currencyProperties.put("IncludeScale", currencyFormatsMap.get(INCLUDE_SCALE));
                // replaceFirst treats currencyKeyString as a regular expression; id "Amt_1" with
                // key "Amt" and code key "Amt_Cur" becomes "Amt_Cur_1".
                currencyProperties.put("CurrencyCodeId", String.valueOf(uiControl.getId().replaceFirst(currencyKeyString, currencyKeyCode)));
                
                IUICurrencyControl uiCurrencyControl = (IUICurrencyControl)uiControl;
                uiCurrencyControl.setCurrencyCode(currencyCode);
                uiCurrencyControl.setAdditionalAttributes(currencyProperties);
            }
        }
        return uiControl;
	}

    /**
     * Falls back to the JVM default until convertCurrencyForLocale has recorded a user locale.
     */
    private static Locale getLocale(){
    	if(locale == null)
    		return Locale.getDefault();
    	else
    		return locale;
    }
    
    /**
     * Replaces amount entries of expectedValuesMap with formatted currency strings. Each key must
     * contain runtimeMFID. The text before it is taken as a currency-code key when it does not
     * start with OffScreen_, either is a value in currencyAssociationMap or comes from a key
     * containing _CurrCode, and maps to a String. A null runtimeMFID leaves the map unchanged.
     */
    public static void eventsCurrencyFormat(HashMap expectedValuesMap, HashMap<String,String> currencyAssociationMap, String runtimeMFID, Locale userLocale){
    	Iterator<String> currencyFormatIterator = expectedValuesMap.keySet().iterator();  	
    	HashMap<String,String> tempCurrencyMap = new HashMap<String,String>();
    	BigDecimal currencyAmount=null;
    	String formattedStr=null;
    	String currencyValueString = null;
    	String currValueKey = null;
    	while(currencyFormatIterator.hasNext()){
    		String currCodeKeyMFID = currencyFormatIterator.next();
    		if (runtimeMFID != null){
    			// With runtimeMFID "_M1", key "Amt_CurrCode_M1" gives code key "Amt_CurrCode"; an
    			// association "Amt" -> "Amt_CurrCode" then selects the amount stored under
    			// "Amt_M1".
    			String currCodeKey = currCodeKeyMFID.substring(0,currCodeKeyMFID.indexOf(runtimeMFID));
    			if(!currCodeKey.startsWith("OffScreen_") && (currencyAssociationMap.containsValue(currCodeKey)||currCodeKeyMFID.contains("_CurrCode")) && expectedValuesMap.get(currCodeKeyMFID) instanceof String){

    				String currencyCode = (String)expectedValuesMap.get(currCodeKeyMFID);
    				ArrayList<String> currencyFieldsList = new ArrayList<String>();
    				Iterator<String> currencyAssociationMapIterator = currencyAssociationMap.keySet().iterator();
    				while(currencyAssociationMapIterator.hasNext()){
    					String currencyFieldKey = currencyAssociationMapIterator.next();
    					if(currencyAssociationMap.get(currencyFieldKey).equals(currCodeKey)){
    						currencyFieldsList.add(currencyFieldKey);
    					}
    				}
    				Iterator<String> currencyFieldsIterator = currencyFieldsList.iterator();
    				while(currencyFieldsIterator.hasNext()){
    					String currencyField = currencyFieldsIterator.next();
    					String currencyFieldMFID = currencyField.concat(runtimeMFID);
    					currencyAmount = null;
    					if(expectedValuesMap.get(currencyFieldMFID)!=null){//amount has a currency
    						Iterator<String> currencyValueIterator = expectedValuesMap.keySet().iterator();
    						while(currencyValueIterator.hasNext()){
    							currValueKey = currencyValueIterator.next();
    							// The key match is case-insensitive, but a String value is read
    							// through the exact field key and has its formatting removed
    							// before parsing; any other value must be a BigDecimal or the cast
    							// fails.
    							if(currencyFieldMFID.equalsIgnoreCase(currValueKey) && !(currValueKey.contains("_CurrCode"))
    									&& expectedValuesMap.get(currValueKey)!=null){
    								if(expectedValuesMap.get(currencyFieldMFID) instanceof String){    								
    									currencyValueString = (expectedValuesMap.get(currencyFieldMFID)==null)?(null):expectedValuesMap.get(currencyFieldMFID).toString();             
    									if (currencyValueString != null && !"".equals(currencyValueString)) {
    										currencyAmount = new BigDecimal(ConverterUtils.removeCurrencyFormatting(currencyValueString));
    									}
    								}else{
    									currencyAmount = (BigDecimal)expectedValuesMap.get(currValueKey);
    								}
    								break;
    							}
    						}
    						if (currencyAmount == null) {
    							// Resets the target key, because the scan above may have left
    							// currValueKey on an unrelated entry; an empty amount is formatted
    							// as one unit of the currency.
    							currValueKey= currencyField.concat(runtimeMFID);
    							currencyAmount = BigDecimal.ONE;
    						}
    						if (currencyCode != null && !currencyCode.isEmpty()&& currencyAmount !=null){
    							formattedStr = CurrencyFormatter.convertCurrencyForLocale(
    									currencyAmount, currencyCode,
    									userLocale);
    							if (formattedStr != null){
    								formattedStr = formattedStr.replaceAll(" ", "");
    							}
    							tempCurrencyMap.put(currValueKey,formattedStr);
    						}
    					}   				
    				}
    			}
    		}
    		expectedValuesMap.putAll(tempCurrencyMap);
    	}
    }

	/**
	 * Tries, in order: <id>_CurrCode; then, for ids containing an underscore,
	 * <prefix>_ISOCURRENCYCODE and <prefix>_CURRENCYCODE, where the prefix is the text before the
	 * last underscore; then ISOCURRENCYCODE; and finally EUR. For "LOAN_AMT" it checks
	 * LOAN_AMT_CurrCode, LOAN_ISOCURRENCYCODE, LOAN_CURRENCYCODE, then ISOCURRENCYCODE. Found
	 * values are cast to String, and a null map ends at EUR.
	 */
	public static String getCurrencyCode(HashMap values, String currencyAttributeID) {
		String currencycodeAttrId = currencyAttributeID + "_CurrCode";
		String currCode = null;
		String isoCurrencyCode = null;
		
		if(values != null) {
			if(values.get(currencycodeAttrId) != null) {
				currCode = (String) values.get(currencycodeAttrId);
			}
		}
		if (currCode == null || currCode.isEmpty()) {
			if (currencyAttributeID.indexOf('_') == -1) {
				isoCurrencyCode = "ISOCURRENCYCODE";
			} else {
				String boName = currencyAttributeID.substring(0, currencyAttributeID.lastIndexOf('_'));
				isoCurrencyCode = boName + '_' + "ISOCURRENCYCODE";
				//Check for existence of ISOCurrencyCode
				currCode = (values == null) ? null : (String) values.get(isoCurrencyCode);
				if((currCode == null) || (currCode.equals(""))){
					isoCurrencyCode = boName + '_' + "CURRENCYCODE";
					currCode = (values == null) ? null : (String) values.get(isoCurrencyCode);
				}
			}
			// try just "ISOCURRENCYCODE"
			if((currCode == null) || (currCode.equals(""))){
				isoCurrencyCode = "ISOCURRENCYCODE";
				currCode = (values == null) ? null : (String) values.get(isoCurrencyCode);
			}
			// default to euro
			if((currCode == null) || (currCode.equals(""))){
				currCode = "EUR";
			}
		}
		return currCode;
		
	}
}
