/*
 * Converts a label's attribute table onto a UI control and overrides the base converter's steps.
 * The label's value mirrors its name, it gets no tab index or events, its name comes from
 * localised text, and its id is derived from that name.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.fennomex.bankfusion.core.UIDisplayType;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LabelConverter extends AbstractControlConverter {

	private static final transient Log LOG = LogFactory.getLog(LabelConverter.class.getName());
	
	public void setTabIndex(IUIControl uic) {
		// empty implementation as Label doesn't required TabIndex property
	}

	/**
	 * The value is copied from the name already set on the control, so the label shows its name
	 * text.
	 */
	public void setValue(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		uiControl.setValue(uiControl.getName());
	}

	public void setEvents(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		//no events for labels
	}

	public void setName(Hashtable<String, Object> htControl, IUIControl uiControl) {

		UIDisplayType displayType = (UIDisplayType) htControl.get("047");
		
		Object text = htControl.get("138");
		// The raw text is localised through the converter data's localised-text table before any
		// checks run on it.
		text = ConverterUtils.getLocalisedText(text, getConverterData().getLocalisedText());

		// When "162" holds Boolean TRUE, the trimmed text is used as it is, even if empty, and the
		// spacer handling is skipped.
		if (htControl.get("162") != null && ((Boolean) htControl.get("162")).equals(Boolean.TRUE)) {
			uiControl.setName(text.toString().trim());
			return;
		}

		if (text != null && text.toString().trim().length() > 0) {
			text = text.toString();			
			uiControl.setName(text.toString().trim());
		} else {
			// Empty text gives the name "SPACER" only for the SPACER display type. For any other
			// type the name stays unset and a warning is logged.
			if (displayType.equals(UIDisplayType.SPACER)) {
				uiControl.setName("SPACER");
			} else {
				LOG.warn("Label control doesn't have any text, ignoring.");
			}
		}

	}

	public void setAlignment(Hashtable<String, Object> htControl, IUIControl uiControl) {

		String alignment = (String) htControl.get("139");

		// Only "R" changes the alignment; any other value, including null, leaves the default.
		if ("R".equals(alignment)) {
			uiControl.setTextRightAligned();
		}

	}

	/**
	 * Derives the id of the control from its name, qualified by the parent
	 * vector id when the control sits inside a vector.
	 */
	protected void setControlId(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		// With no name, no id is set. Otherwise spaces are removed, so "Account Name" becomes
		// "AccountName".
		if(uiControl.getName() != null) {
			String controlId = uiControl.getName().replace(" ", "");
			if((String)controlInformation.get("051") != null) {
				controlId = ConverterUtils.getVectorColumnId(controlId,
						(String) controlInformation.get("051"));
			}
			uiControl.setId(controlId);
		}
	}

}
