/*
 * Converter for currency fields that keeps the text-field event handling but replaces setValue
 * with locale-specific currency formatting.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.CurrencyHelper;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.fennomex.bankfusion.core.DataType;

import java.util.Hashtable;

public class CurrencyConverter extends TextFieldConverter {
	
	@Override
	public void setValue(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		DataType dataType = (DataType) controlInformation.get("009");
		// Type 21 is the same code that ConverterFactory maps to this converter.
		uiControl.setType(21);
		CurrencyHelper.convertCurrencyForLocale(getConverterData().getData(), controlInformation,
				uiControl, getConverterData().getUserLocale(), getConverterData()
						.getCurrencyFormatAssociation());
		setDefaultValue(getConverterData().getData(), controlInformation, uiControl, getConverterData().getUserLocale(),
				dataType);
	}
}
