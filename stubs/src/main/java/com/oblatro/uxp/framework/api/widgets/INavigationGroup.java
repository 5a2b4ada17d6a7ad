/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

import com.oblatro.uxp.framework.api.widgets.layout.IContentPane;

/** A group of navigation links. */
public interface INavigationGroup extends IUIControl, IContentPane {

    void setStatus(String status);

    void setOpen(boolean open);
}
