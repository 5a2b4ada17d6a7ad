/*
 * Converts radio-button attribute tables. The value is resolved from the data and default values
 * by ConverterUtils.setFieldValue, the name comes from "192", and the id is built from "044" plus
 * the runtime MFID.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIRadioControl;

import java.util.Hashtable;

public class RadioButtonConverter extends AbstractControlConverter {

	public void setValue(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		ConverterUtils.setFieldValue(getConverterData().getData(), controlInformation, uiControl, getConverterData()
				.getDefaultValues());

	}

	public void setName(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		((IUIRadioControl) uiControl).setName((String) controlInformation.get("192"));
	}

	public void setControlId(Hashtable<String, Object> controlInformation, IUIControl uiControl) {

		String controlName = (String) controlInformation.get("044");
		// Spaces are removed before the MFID is appended. For example, "Pay Type" with MFID "M1"
		// gives "PayTypeM1".
		uiControl.setId(controlName.replace(" ", "") + getConverterData().getRuntimeMFID());
	}

}
