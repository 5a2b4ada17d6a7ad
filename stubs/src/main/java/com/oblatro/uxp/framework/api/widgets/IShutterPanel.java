/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

import com.oblatro.uxp.framework.api.widgets.layout.IContentPane;

/** A panel that opens and closes. */
public interface IShutterPanel extends IContentPane {

    void setOpen(boolean open);
}
