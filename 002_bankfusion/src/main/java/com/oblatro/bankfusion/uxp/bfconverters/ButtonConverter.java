package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.common.constant.CommonConstants;
import com.oblatro.bankfusion.uxp.common.ConverterConstants;
import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.WebEventHandler;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is resposible for converting buttons from MFB format to UXP
 * format.
 * 
 */
public class ButtonConverter extends AbstractControlConverter {

    /**
     * this method overrides the generic convert implementation
     * and ignores buttons whose type is in the list of button types to ignore.
     *
     * @param htControl - the hashtable containing the components from the mfb file.
     * @param uiControl - the control object.
     */
	public boolean convert(Hashtable<String, Object> htControl, IUIControl uiControl) {

		// Ignored button types are rejected before any other step, so they get no name, id, events
		// or tab index.
		final Integer buttonType = (Integer)htControl.get("216");
		if(ConverterConstants.BUTTON_TYPES_TO_IGNORE.contains(buttonType)){
			return false;
		}else{
			return super.convert(htControl, uiControl);
		}
	}

	/**
	 * Sets control value to UI control
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	public void setValue(Hashtable<String, Object> htControl, IUIControl uiControl) {
		// The value is taken from the name before the renames below. Exe, previous and close
		// buttons therefore keep their original label as value. Because convert sets the id before
		// calling this, the new names do not change the id. Non-ignored buttons must have "216".
		Integer buttonType = (Integer) htControl.get("216");
		uiControl.setValue(uiControl.getName());

		if(!ConverterConstants.BUTTON_TYPES_TO_IGNORE.contains(buttonType)){

		    if(buttonType.equals(CommonConstants.TYPE_REFRESH)){
			uiControl.setValue("Reset");
		    }

            if(buttonType.equals(CommonConstants.TYPE_EXE)){
                    uiControl.setName("Next");
            }

            if(buttonType.equals(CommonConstants.TYPE_PREVIOUS)){
                    uiControl.setName("Previous");
            }

			if (buttonType.equals(CommonConstants.TYPE_CLOSE)) {
				uiControl.setName("Close");
			}
		}

	}

	/**
	 * Sets button name to UI control
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	public void setName(Hashtable<String, Object> htControl, IUIControl uiControl) {

		// Only "138" is used, after localisation. For a header button ("162" true), the name is
		// set even when blank, so the localised text must not be null.
		Object text = htControl.get("138");

		text = ConverterUtils.getLocalisedText(text, getConverterData().getLocalisedText());

		if (htControl.get("162") != null
				&& ((Boolean) htControl.get("162")).equals(Boolean.TRUE)) {
			uiControl.setName(text.toString().trim());
		} else {
			if (text != null && text.toString().trim().length() > 0) {
				uiControl.setName(text.toString().trim());
			}
		}
	}

	public void setControlId(Hashtable<String, Object> htControl, IUIControl uiControl) {
		Integer buttonType = (Integer) htControl.get("216");
		if(!ConverterConstants.BUTTON_TYPES_TO_IGNORE.contains(buttonType)){
			String attrID = (String) htControl.get("044");
			// Button types 0 to 1 and 4 to 8, or a missing "044", take the id from the button
			// name. Other types use the part of "044" after the last dot, e.g. "a.b.Amount" plus
			// runtime id. Unlike the base class, "051" is not consulted, and ignored types get no
			// id.
			if ((attrID == null) || (buttonType.intValue() >= 0 && buttonType.intValue() <= 1) || (buttonType.intValue() >= 4 && buttonType.intValue() <= 8)) {
				uiControl.setId(uiControl.getName().replace(" ", "") + getConverterData().getRuntimeMFID());
			} else {
				attrID = attrID.substring(attrID.lastIndexOf('.') + 1, attrID.length());
				uiControl.setId(attrID.replace(" ", "") + getConverterData().getRuntimeMFID());
			}
		}
	}

	/**
	 * Sets event to UI control
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	public void setEvents(Hashtable<String, Object> htControl, IUIControl uiControl) {

		Hashtable<String, Object> hTables = (Hashtable<String, Object>) htControl.get("287");

		ArrayList<IUIEvent> arrEvents;

		WebEventHandler eventHandler = populateEventHandler(uiControl, htControl);
		
		//To store visibility information conditions of the tag on this control.
		if(htControl.get("associatedControlName") != null)
			eventHandler.setAssociatedControlName((String)htControl.get("associatedControlName"));
		
		arrEvents = new ArrayList<IUIEvent>();
		// populate the event
		eventHandler.populateUIEvent(hTables, getConverterData().getRuntimeMFID(), arrEvents, htControl, uiControl);

		// populate the currency format for application currency info
		eventHandler.populateCurrencyFormatInfo(getConverterData().getRuntimeMFID(), getConverterData()
				.getCurrencyFormatAssociation(), arrEvents);

		for (int eventCtr = 0; eventCtr < arrEvents.size(); eventCtr++)
			uiControl.addEvent((IUIEvent) arrEvents.get(eventCtr));

	}

}
