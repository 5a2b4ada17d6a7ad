/*
 * Maps a numeric control-type code to a new converter instance, so each call returns a separate
 * object. Several codes share one converter class; for example, 6 and 8 both give a
 * ComboConverter.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

/**
 * The Class ConverterFactory.
 */
public class ConverterFactory {

	/**
	 * Gets the converter.
	 * 
	 * @param controlType
	 *            the control type
	 * 
	 * @return the converter
	 */
	public static IControlConverter getConverter(final int controlType) {
		IControlConverter converter = null;
		switch (controlType) {
			case 1:
				converter = new CheckBoxConverter();
				break;
			case 2:
				converter = new RadioButtonConverter();
				break;
			case 3:
				converter = new TextAreaConverter();
				break;
			case 9:
			case 12:
			case 19:
			case 20:
			case 25:
			case 26:
				converter = new TextFieldConverter();
				break;
			case 15:
				converter = new ValueLabelConverter();
				break;
			case 11:
			case 31:
				converter = new LabelConverter();
				break;
			case 6:
			case 8:
				converter = new ComboConverter();
				break;
			case 14:
				converter = new SeparatorConverter();
				break;
			case 7:
				converter = new GridConverter();
				break;
			case 5:
			case 13:
			case 16:
			case 23:
			case 27:
			case 28:
			case 30:

				converter = new PanelConverter();
				break;
			case 10:
			case 32:
				converter = new ButtonConverter();
				break;
			case 17:
				converter = new ImageConverter();
				break;
			case 21:
				converter = new CurrencyConverter();
				break;
				
			// Unlisted codes, such as 4 or 18, leave the converter null, so callers must check the
			// result for null.
			default:
				break;
		}
		return converter;
	}

}
