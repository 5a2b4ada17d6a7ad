/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets.layout;

import java.util.List;

import com.oblatro.uxp.framework.api.widgets.IUIControl;

/** A panel holding other widgets. */
public interface IContentPane extends IUIControl {

    void addUIControl(IUIControl control);

    List<IUIControl> getControls();
}
