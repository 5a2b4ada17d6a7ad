/*
 * Stores button settings in the metadata map inherited from WrapperControl, each under its own
 * fixed key.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import java.util.Hashtable;

/**
 * Wraps metadata of a button control.
 */
public class ButtonControlWrapper extends WrapperControl{

	public void setOriginalButtonLabel(String originalLabel) {
		metadata.put("434", originalLabel);
	}

	public void setReadOnly(Boolean isReadOnly) {
		metadata.put("012", isReadOnly);
	}

	public void setButtonType(int buttonType) {
		// The int is autoboxed to Integer before it is stored.
		metadata.put("216", buttonType);
	}

	public void setEvents(Hashtable buttonEvent) {
		metadata.put("287", buttonEvent);
	}

	public void setServiceName(String serviceName) {
		metadata.put("ServiceName", serviceName);	
	}
}
