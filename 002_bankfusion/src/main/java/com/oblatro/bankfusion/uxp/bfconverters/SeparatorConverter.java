/*
 * Fills in a separator control's properties: an id of "SEPARATOR" plus the runtime MFID, a name
 * taken from localised text, and no tab index or events.
 */
package com.oblatro.bankfusion.uxp.bfconverters;

import com.oblatro.bankfusion.uxp.common.ConverterUtils;
import com.oblatro.uxp.framework.api.widgets.IUIControl;

import java.util.Hashtable;

/**
 * This class is to populate all the properties of SEPARATOR UIControl.
 *
 */
public class SeparatorConverter extends AbstractControlConverter{

    @Override
    public void setTabIndex(IUIControl uiControl) {
        // does not have tab-index
    }

    @Override
    public void setControlId(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
        uiControl.setId("SEPARATOR" + getConverterData().getRuntimeMFID());
    }

    @Override
    public void setName(Hashtable<String, Object> htControl, IUIControl uiControl) {
        Object text = htControl.get("138");
        text = ConverterUtils.getLocalisedText(text, getConverterData().getLocalisedText());

        // When flag "162" is TRUE, the trimmed text is used even if blank. Otherwise only
        // non-blank text is applied, and a name that is still unset defaults to "", so it is not
        // left null.
        if (htControl.get("162") != null && ((Boolean)htControl.get("162")).equals(Boolean.TRUE)) {
            uiControl.setName(text.toString().trim());
        } else {
            if (null != text && text.toString().trim().length() > 0) {
                uiControl.setName(text.toString().trim());
            }
            if (uiControl.getName() == null) {
                uiControl.setName("");
            }
        }
    }

    @Override
    public void setEvents(Hashtable<String, Object> controlInformation, IUIControl uiControl) {
        // Does not add any events
    }
}
