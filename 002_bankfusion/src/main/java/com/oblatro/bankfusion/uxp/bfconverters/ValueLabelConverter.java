/*
 * Renders a read-only value label from the converter's shared data, falling back to registered
 * default values, and records a hidden copy of the raw value alongside it. setValue writes the
 * display text and then right-aligns numeric and currency attribute types. Display text depends on
 * the value and attribute type: dates and times are formatted as labels, currency attributes go
 * through CurrencyHelper with the user locale, and other values become plain strings. When an
 * attribute type is present, the control type is adjusted and a hidden control holding the value
 * is added once per control ID to the converter's shared hidden-label list.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.CurrencyHelper;
import com.oblatro.bankfusion.uxp.common.DateFormatUtility;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.common.utilities.UXFactory;
import com.fennomex.bankfusion.core.DataType;
import com.fennomex.bankfusion.core.attributes.AttributeTypeFactory;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Map;

public class ValueLabelConverter extends AbstractControlConverter {


	@Override
	public void setValue(Hashtable<String, Object> controlInformation,
			IUIControl uiControl) {

		setTextFieldValue(controlInformation, uiControl,getConverterData().getDefaultValues());

		setAlignment(controlInformation, uiControl);

	}

	/**
	 * Left empty, so value labels receive no tab index and, through the empty setEvents below, no
	 * events.
	 */
	@Override
	public void setTabIndex(IUIControl uiControl) {

	}

	@Override
	protected void setEvents(Hashtable<String, Object> controlInformation,
			IUIControl uiControl) {

	}

	/**
	 * @param controlInformation
	 * @param uiControl
	 * @param defaultValues
	 */
	private void setTextFieldValue(
			Hashtable<String, Object> controlInformation,
			IUIControl uiControl, Map<?, ?> defaultValues) {
		Object value = getConverterData().getData().get(uiControl.getName());
		
		// An empty string counts as missing; the default is looked up by the attribute ID under
		// key 044 and only replaces the value when that default is non-null.
		if((value == null || value.equals("")) && defaultValues!=null){
			// Fall back to the default value registered for this attribute.
            final Object attrID = controlInformation.get("044");
			if(attrID!=null&&defaultValues.get(attrID)!=null){
			value=defaultValues.get(attrID);
			}
			
		}
		DataType componentType = controlInformation.get("009") != null ? (DataType)controlInformation.get("009") : null;
		final boolean isCurrencyDataType = componentType != null && componentType.equals(DataType.CURRENCY);
		// Get attribute type for this label.
		String attrType = (String) controlInformation.get("318");

		// Date, Timestamp and Time values all take this branch, formatted according to the
		// attribute type.
		if (value instanceof java.sql.Date || value instanceof java.sql.Timestamp ||
			value instanceof java.sql.Time) {
			uiControl.setValue(DateFormatUtility.formatDateLabel(value,attrType));
		} else if(value instanceof java.sql.Time)   {
			uiControl.setValue(DateFormatUtility.format((java.sql.Time)value));		
		}else if(isCurrencyDataType || (attrType != null && (attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_CURRENCY)
				|| attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_BASE_CURRENCY)))){
			CurrencyHelper.convertCurrencyForLocale(getConverterData().getData(), controlInformation, uiControl,
					getConverterData().getUserLocale(),null);			
		} else {
			if ((controlInformation.get("051") != null)
					&& (controlInformation.get("044").equals(uiControl.getName().toString()))) {
				ConverterUtils.setValueForScalarsFromVectors(uiControl, controlInformation, getConverterData().getData());
			} 
			else{
				if(value instanceof BigDecimal){
					uiControl.setValue(((BigDecimal)value).toPlainString());
				}else{
					// A null value yields an empty label rather than the text null.
					uiControl.setValue(value == null ? "" : String.valueOf(value));
				}

			}
		}
		// Without an attribute type the control type is left unchanged and no hidden control is
		// added.
		if (attrType == null) {
			return;
		}
		if (attrType.equalsIgnoreCase("ATTR_DATE")
				|| attrType.equalsIgnoreCase("ATTR_TIME")
				|| attrType.equalsIgnoreCase("ATTR_CURRENCY")
				|| attrType.equalsIgnoreCase("ATTR_BASE_CURRENCY")) {
			uiControl.setType(15);
		} else if (attrType.equalsIgnoreCase("ATTR_URL")) {
			uiControl.setType(24);
		}

		addHiddenControlForValueLabel(uiControl, value);
	}



	private void addHiddenControlForValueLabel(IUIControl uiControl, Object value) {
		boolean ctrlExists=false;
		// The hidden copy keeps a machine-readable value, e.g. a Timestamp becomes yyyy-MM-dd
		// HH:mm, while null becomes the string null via String.valueOf.
		IUIControl hiddenControl=UXFactory.getUIControl(12);	
		if(value instanceof java.sql.Date){
			hiddenControl.setValue(DateFormatUtility.format((java.sql.Date)value,"yyyy-MM-dd"));
		}else if(value instanceof java.sql.Timestamp){
			hiddenControl.setValue(DateFormatUtility.format((java.sql.Timestamp)value,"yyyy-MM-dd HH:mm"));
		}else{
			hiddenControl.setValue(String.valueOf(value));
		}

		hiddenControl.setType(12);
		ConverterUtils.setControlDetails(value, uiControl.getName(), hiddenControl);
		// The ID is derived from the visible control's ID, e.g. control ID amt1 gives
		// hiddenLabelamt1, and this is what the duplicate check below compares.
		hiddenControl.setId("hiddenLabel" + uiControl.getId());
		hiddenControl.setVisible(false);
		for (IUIControl hiddenLabelCtrl : getConverterData().getHiddenLabels()) {
			if(hiddenControl.getId().equals(hiddenLabelCtrl.getId())){
				ctrlExists=true;
				break;
			}
		}
		// Only the first hidden control for a given ID is kept; a later call for the same control
		// does not replace its stored value.
		if(!ctrlExists){
			getConverterData().getHiddenLabels().add(hiddenControl);
		}
	}

	/**
	 * Sets the alignment according to the attribute type or the configured text alignment.
	 * 
	 * @param controlInformation
	 * @param uiControl
	 */
	@Override
	protected void setAlignment(Hashtable<String, Object> controlInformation,
			IUIControl uiControl) {

		String attrType = (String) controlInformation.get("318");
		String alignment = (String) controlInformation.get("139");
		
		// Numeric and currency attribute types are right-aligned regardless of the configured
		// alignment; otherwise key 139 must equal R, case-insensitively, and no other alignment is
		// set here.
		if (attrType != null && ( 
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_CURRENCY) ||	
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_FLOAT) || 
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_NUMBER) || 
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_AMOUNT) ||
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_INTERESTRATE)||
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_AMOUNT) ||
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_LONG)||
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_SHORT)||
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_SRNO) ||
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_DOUBLE) ||
				attrType.equalsIgnoreCase("BIGDECIMAL")||
				attrType.equalsIgnoreCase("ATTR_MARGINRATE") ||
				attrType.equalsIgnoreCase(AttributeTypeFactory.ATTR_BASE_CURRENCY)
			)){					
				uiControl.setTextRightAligned();
			}else if( alignment != null && "R".equalsIgnoreCase(alignment)){
				uiControl.setTextRightAligned();
			}
		
	}

	

}
