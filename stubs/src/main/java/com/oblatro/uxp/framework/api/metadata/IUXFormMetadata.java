/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.metadata;

import java.util.List;

import com.oblatro.uxp.framework.api.widgets.IUIControl;
import com.oblatro.uxp.framework.api.widgets.IUIEvent;

/** A form (or dialog) the browser shows: its controls, layout and form event. */
public interface IUXFormMetadata {

    String getId();

    void setId(String id);

    String getTitle();

    void setTitle(String title);

    /** @return "Form" or "Dialog" */
    String getPresentationType();

    void setPresentationType(String presentationType);

    void setFormLayout(String formLayout);

    /** @return the (mutable) list of the form's top-level controls */
    List<IUIControl> getUIControls();

    void addUIControl(IUIControl control);

    void setEvent(IUIEvent event);
}
