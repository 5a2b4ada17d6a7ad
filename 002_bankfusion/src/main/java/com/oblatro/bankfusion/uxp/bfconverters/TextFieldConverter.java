/*
 * Fills a text or date control from the converter's shared data map, keyed by the control's name,
 * and then attaches its client events. setValue picks a rendering by data type: Time values become
 * time text, other date-typed values go to an IDate control with a yyyy-MM-dd value, the user's
 * pattern, calendar and business-date default, and the rest become plain text. setDefaultValue
 * then may overwrite that text with the data type's initial value when the data holds BFUndefined.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.DateFormatUtility;
import com.oblatro.bankfusion.uxp.common.WebEventHandler;
import com.oblatro.uxp.framework.api.service.UXThreadLocal;
import com.oblatro.uxp.framework.api.widgets.IDate;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;
import com.fennomex.bankfusion.core.BFUndefined;
import com.fennomex.bankfusion.core.DataType;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class TextFieldConverter extends AbstractControlConverter {

	@Override
	public void setValue(Hashtable<String, Object> controlInformation,
			IUIControl uiControl) {

		DataType dataType = (DataType) controlInformation.get("009");
		String attrType = (String) controlInformation.get("318");

		// Without an attribute type nothing is set, not even the default value applied at the end.
		if (attrType == null) {
			return;
		}

		// Get the value for this control from the data.
		Object value = getConverterData().getData().get(uiControl.getName());
		if (DataType.DATE.equals(dataType) || DataType.TIME.equals(dataType) || DataType.TIMESTAMP.equals(dataType) || DataType.STATIC_DATE.equals(dataType)) {
			if (value instanceof Time)
			{
				uiControl.setValue(DateFormatUtility.format((Time
						)value));
			}
			else{
			// Any non-Time value on a date-typed control, including null, takes this path, so the
			// control must implement IDate.
			IDate uidate = (IDate) uiControl;
			Date date = null;
			if(value instanceof Timestamp)
			{
				java.sql.Timestamp timestamp = (java.sql.Timestamp)value;
				// Timestamps are converted to java.sql.Date and rendered with the same yyyy-MM-dd
				// pattern, so their time of day is not shown.
				date = new Date(timestamp.getTime());

			}
			else if(value instanceof Date)
			{
				date = (Date)value;
			}
			if(date!=null)
			{
				uidate.setValue(DateFormatUtility.format(date, "yyyy-MM-dd"));
			}
			// Pure TIME controls keep their own pattern; other date types take the user's date
			// format and calendar from the thread-local context.
			if(!DataType.TIME.equals(dataType))
			{
				uidate.setDatePattern(UXThreadLocal.get().getDateFormat());
				uidate.setCalendarType(UXThreadLocal.get().getCalendar());
			}
			if(getConverterData().getBusinessDate()!=null){
				uidate.setDefaultDate(DateFormatUtility.format(getConverterData().getBusinessDate(),"yyyy-MM-dd"));
			}
			}
		} else {
			if ((controlInformation.get("051") != null)
					&& (controlInformation.get("044").equals(uiControl.getName().toString()))) {
				ConverterUtils.setValueForScalarsFromVectors(uiControl, controlInformation, getConverterData().getData());
			} else if (DataType.INTEGER.equals(dataType)
					|| DataType.LONG.equals(dataType)
					|| DataType.SHORT.equals(dataType)
					|| DataType.DOUBLE.equals(dataType)
					|| DataType.FLOAT.equals(dataType)
					|| DataType.BIGDECIMAL.equals(dataType)) {
				// toPlainString avoids exponent form, e.g. a BigDecimal of 1E+3 is shown as 1000.
				if(value instanceof BigDecimal){
					uiControl.setValue(((BigDecimal)value).toPlainString());
				}
				else{
					uiControl.setValue(value.toString());
				}
			}else{
				uiControl.setValue(value.toString());	
			}
		}
							
		// Runs last so a BFUndefined value can replace whatever text the branches above set.
		setDefaultValue(getConverterData().getData(),controlInformation,
				uiControl, getConverterData().getUserLocale(),dataType);
			
	}



	
	protected void setDefaultValue(HashMap<?,?> data,Hashtable<String, Object> controlInformation,
			IUIControl uiControl,Locale locale, DataType dataType){
		Boolean permitUndefined = (controlInformation.get("358")!=null?((Boolean)controlInformation.get("358")).booleanValue():false);
		Boolean mfOptional = (getConverterData().isOptionalSupportEnabled());
		Boolean optionalField = (controlInformation.get("464")!=null?((Boolean)controlInformation.get("464")).booleanValue():false);
		// Skips defaulting for a non-optional field that permits undefined, or for an optional
		// field when optional support is on; e.g. optionalField false with permitUndefined true
		// returns here.
		if(!optionalField && permitUndefined ||
				(optionalField && mfOptional)) {
			return;
		}
		// This unbraced if guards the whole block below, so initial values are only filled in when
		// optional support is off.
		if(!mfOptional) 
		if (data.get(uiControl.getName()) instanceof BFUndefined) {
			// An undefined DATE stays blank, while TIMESTAMP prefers the business date over the
			// type's initial value.
			if(DataType.DATE.equals(dataType)){
				return;
			}else if(DataType.TIME.equals(dataType)){
				uiControl.setValue(DateFormatUtility.format((Time)dataType.getInitialValue()));
			}else if (DataType.TIMESTAMP.equals(dataType)) {
				if(getConverterData().getBusinessDate()!=null){
					uiControl.setValue(DateFormatUtility.format(getConverterData().getBusinessDate()));
				} else{
					Date date = new Date(((Timestamp)dataType.getInitialValue()).getTime());
					uiControl.setValue(DateFormatUtility.format(date));
				}
			}else{
				uiControl.setValue(dataType.getInitialValue().toString());
			}
		}
	}
	

	@Override
	public void setEvents(Hashtable<String, Object> controlInformation,
			IUIControl uiControl) {
		WebEventHandler eventHandler=populateEventHandler(uiControl,
				controlInformation);
		if (controlInformation.get("associatedControlName") != null) {
			eventHandler.setAssociatedControlName((String) controlInformation.get("associatedControlName"));
		
		}
		Hashtable<String, Object>  eventsHashtable=(Hashtable<String, Object>) controlInformation
				.get("287");

	
		// Both handler calls append into this list, and only then are the events added to the
		// control in list order.
		ArrayList<IUIEvent>uiEventList=new ArrayList<>();
		eventHandler.getFocusLostEvent(getConverterData().getRuntimeMFID(),eventsHashtable,uiEventList,controlInformation,uiControl);
		
		eventHandler.populateCurrencyFormatInfo(getConverterData().getRuntimeMFID(),getConverterData().getCurrencyFormatAssociation(),uiEventList);

		for(int i=0;i<uiEventList.size();i++){
			uiControl.addEvent(uiEventList.get(i))	;
		}
		
		

	}

}
