package com.oblatro.bankfusion.uxp.common;

import com.oblatro.bankfusion.common.util.BankFusionBundleSupport;
import com.oblatro.uxp.framework.api.json.KeyValueItem;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.BankFusionException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * This class is a Converter Class to convert data into required format and message .
 * 
 *
 */
public class AccountValidatorConverter {


	private static final transient Log LOG = LogFactory.getLog(AccountValidatorConverter.class .getName());
	
	private Locale userLocale;
	
	/**
	 * This method converts data into required format
	 * @param object
	 * @param accountId
	 * @return map holding the RESULT flag and the converted Value
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> validate(Object object, final String accountId) {
		// RESULT is OK with Value holding a JSON array of id/value items, or NOK with Value
		// holding the exception message. Any other input returns an empty map.
		final HashMap<String, String> opHash = new HashMap<String, String>();
		final StringBuilder buffer = new StringBuilder(500);
		if (object instanceof HashMap<?, ?>) {
			final HashMap<Object, Object> returnValue = (HashMap<Object, Object>) object;
			final List<String> formatRequiredList = (ArrayList<String>) returnValue.get("FormatKey");
			final HashMap<String, String> returnData = (HashMap<String, String>) returnValue.get("Data");
			final ArrayList<KeyValueItem> accountInfo = new ArrayList<KeyValueItem>(); 
			// Each Data entry becomes one KeyValueItem. BigDecimal uses plain notation and a null
			// value becomes "null".
			Set<?> set = returnData.keySet();
			Iterator<?> itr = set.iterator();
			while(itr.hasNext()){
				String key = itr.next().toString();
				
				KeyValueItem keyValItem = new KeyValueItem();
				keyValItem.setId(key);
				Object value = returnData.get(key);
				if(value instanceof BigDecimal){
					keyValItem.setValue(((BigDecimal)value).toPlainString());
				}
				else{
					keyValItem.setValue(String.valueOf(value));
				}
				accountInfo.add(keyValItem);
			}
			if(LOG.isDebugEnabled()){
				LOG.debug("Message "+UXFactory.getJsonString(accountInfo));
			}
			String jSonAccount = UXFactory.getJsonString(accountInfo);
			opHash.put("Value", jSonAccount);
			opHash.put("RESULT", "OK");
		} else if (object instanceof BankFusionException) {
			opHash.put("RESULT", "NOK");
			final BankFusionException bpme = (BankFusionException) object;
			// The localised message is used only when getMessage returns null.
			final String message = bpme.getMessage() == null ? bpme.getLocalisedMessage() : bpme.getMessage();
			opHash.put("Value", message);
		}
		return opHash;
	}

	
	/**
	 * To append return value with meaningful entity labels instead of variable 
	 * names.
	 * 
	 * @param formatRequiredList
	 * @param returnData
	 * @param buffer
	 * @param keyValue
	 */
	private void getInfoMessage(final List<String> formatRequiredList, final HashMap<String, String> returnData,
			final StringBuilder buffer, final String keyValue) {

		String bundleKey = null;
		// Any lookup failure leaves bundleKey null, and the entry is then written as "key = value"
		// followed by a newline.
		try {
			bundleKey = getValueFromBundle("AccountValidator." + keyValue);
		} catch (Exception e) {
			if(LOG.isDebugEnabled()){
				LOG.debug(keyValue + " is not found in Resource bundle");
			}
		}

		Object bundleValue = null;
		if (formatRequiredList.contains(keyValue)) {
			bundleValue = getFormattedValue(returnData, keyValue);
		} else {
			bundleValue = returnData.get(keyValue);
		}

		// The bundle text acts as a MessageFormat pattern with the value as {0}, e.g. "Balance:
		// {0}" with "100" gives "Balance: 100".
		if (bundleKey != null && !"".equals(bundleKey)) {
			buffer.append(MessageFormat.format(bundleKey, bundleValue));
		} else {
			buffer.append(keyValue + " = " + bundleValue + "\n");
		}

	}
	
	
	/**
	 * This method provides locale specific formats
	 * 
	 * @param returnData
	 * @param keyValue
	 * @return Object
	 */
	@SuppressWarnings("deprecation")
	private Object getFormattedValue(final HashMap<String, String> returnData, final String keyValue) {
		final Object object = returnData.get(keyValue);
		// The map is filled through an unchecked cast, so its values are tested by their runtime
		// type despite the declared String type.
		if (object instanceof BigDecimal) {
			return LanguageTranslator.translateToLocalNumerals(object.toString(),"BIGDECIMAL");
		} else if (object instanceof Boolean) {
			// Booleans are shown as the bundle's localised Yes or No text.
			return ((Boolean) object).booleanValue() ? getValueFromBundle("BFTC.General.Yes")
					: getValueFromBundle("BFTC.General.No");
		} else if (object instanceof Date || object instanceof Timestamp) {
			// Dates are formatted with an empty attribute type, and their digits are then turned
			// into local numerals.
			final String outputDate = DateFormatUtility.formatDateLabel(object, "");
			return LanguageTranslator.translateToLocalNumerals(outputDate,"");
		}
		return object;
	}
	
	/**
	 * Method to fetch entity labels from resource bundle
	 * @param key
	 * @return the trimmed bundle value, or an empty string if it is missing
	 */
	private String getValueFromBundle(final String key) {
		// A missing key yields an empty string, which callers treat as no bundle text. Any found
		// text is trimmed.
		String value = "";
		try {
			final ResourceBundle bundle = BankFusionBundleSupport.getResourceBundle("commonsupport/Resource",
					userLocale);
			value = bundle.getString(key);
		} catch (MissingResourceException e) {
			LOG.warn("Bundle not found");
		}
		return value.trim();
	}
	
	/**
	 * To set user Locale
	 * @param userLocale
	 */
	public void setUserLocale(final Locale userLocale) {
		this.userLocale = userLocale;
	}

}
