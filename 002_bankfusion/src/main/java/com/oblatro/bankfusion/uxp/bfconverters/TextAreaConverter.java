/*
 * Converts a text-area control: its value comes from ConverterUtils.setFieldValue using the
 * converter's data and default values, and its only events are focus-lost handlers built from the
 * control's "287" event table.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.bankfusion.uxp.common.WebEventHandler;
import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;

import java.util.ArrayList;
import java.util.Hashtable;

public class TextAreaConverter extends AbstractControlConverter {

	@Override
	public void setValue(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		ConverterUtils.setFieldValue(getConverterData().getData(), controlInformation, uiControl, getConverterData().getDefaultValues());		
	}

	@Override
    public void setEvents(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		WebEventHandler eventHandler = populateEventHandler(uiControl,controlInformation);
        
		Hashtable<String, Object> eventsHashtable = (Hashtable<String, Object>) controlInformation
                .get("287");
		
		ArrayList<IUIEvent> uiEventList = new ArrayList<IUIEvent>();
        // The handler appends focus-lost events to uiEventList, which are then added to the
        // control in list order.
        eventHandler.getFocusLostEvent(getConverterData().getRuntimeMFID(), eventsHashtable, uiEventList,
                      controlInformation, uiControl);

        for (int i= 0; i < uiEventList.size(); i++) {
            uiControl.addEvent(uiEventList.get(i));
        }
	}
}
