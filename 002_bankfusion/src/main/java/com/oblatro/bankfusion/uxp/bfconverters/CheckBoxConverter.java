package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.uxp.framework.api.widgets.IUIControl;

import java.util.Hashtable;

/**
 * This class is resposible for converting check boxes from MFB format to UXP
 * format.
 */
public class CheckBoxConverter extends AbstractControlConverter {
	/**
	 * Sets control value to UI control.
	 * 
	 * @param htControl
	 *            control information
	 * @param uiControl
	 *            UI control object
	 */
	public void setValue(Hashtable<String, Object> htControl, IUIControl uiControl) {
		// The value is filled through ConverterUtils.setFieldValue from the converter's data map
		// and default values. This only runs for checkboxes that convert did not drop earlier.
		ConverterUtils.setFieldValue(getConverterData().getData(), htControl, uiControl, getConverterData().getDefaultValues());
	}
}
