/*
 * Sets an image control's value to the Base64 text of the byte array stored in the converter data
 * under the control's name.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.uxp.framework.api.widgets.IUIControl;

import java.util.Hashtable;

import org.apache.commons.codec.binary.Base64;

public class ImageConverter extends AbstractControlConverter {

	/* (non-Javadoc)
	 * @see com.oblatro.bankfusion.uxp.bfconverters.AbstractControlConverter#setValue(java.util.Hashtable, com.oblatro.uxp.framework.api.widgets.IUIControl)
	 */
	public void setValue(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		
		byte[] image_bytes = (byte[]) getConverterData().getData().get(uiControl.getName());
		// Base64 output is ASCII, so the platform default charset decodes it unchanged.
		String image = new String(Base64.encodeBase64(image_bytes));	
		uiControl.setValue(image);
	}

}
