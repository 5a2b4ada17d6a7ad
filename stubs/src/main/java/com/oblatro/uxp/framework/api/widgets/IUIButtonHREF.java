/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

/** A link. */
public interface IUIButtonHREF extends IUIControl {

    void setStatus(String status);

    void setActive(boolean active);
}
