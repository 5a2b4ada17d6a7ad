/*
 * Converts panel attribute tables. The name comes from "138", the id from "Id" with spaces
 * removed, and the open state is set only for panels that are not borderless.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.uxp.framework.api.widgets.IShutterPanel;
import com.oblatro.uxp.framework.api.widgets.IUIControl;

import java.util.Hashtable;

public class PanelConverter extends AbstractControlConverter {

	private static final String BORDERLESSPANELTYPE = "Borderless";

	public void setName(Hashtable<String, Object> htControl, IUIControl uiControl) {

		//we should use a resource to get descriptions of the control - in case they are not set on the entity
		uiControl.setName((String) htControl.get("138"));

	}

	protected void setControlId(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
		String controlId = null;
		if (controlInformation.get("Id") != null) {
			controlId = ((String) controlInformation.get("Id")).replace(" ", "");
		}
		// When "Id" is absent, the id is set to null.
		uiControl.setId(controlId);
	}

	protected void setOpenState(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
        String panelType = (String) (String) controlInformation.get("527");
        // A missing type, or "Borderless" in any case, leaves the open state untouched. Other
        // types use the Boolean in "528" and default to open.
        if (panelType != null && !panelType.equalsIgnoreCase(BORDERLESSPANELTYPE)) {
            if (controlInformation.get("528") != null) {
                ((IShutterPanel) uiControl).setOpen((Boolean) controlInformation.get("528"));
            } else {
                ((IShutterPanel) uiControl).setOpen(true);
            }
        }   
	}

}
