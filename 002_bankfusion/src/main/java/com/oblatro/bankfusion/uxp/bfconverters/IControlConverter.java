/*
 * Contract for converting one control's attribute table onto a UI control, with converter data
 * supplied separately through setConverterData.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.ConverterData;
import com.oblatro.uxp.framework.api.widgets.IUIControl;

import java.util.Hashtable;

public interface IControlConverter {

	public boolean convert(Hashtable<String, Object> controlInformation, IUIControl uiControl);

	public void setConverterData(ConverterData converterData);

}
