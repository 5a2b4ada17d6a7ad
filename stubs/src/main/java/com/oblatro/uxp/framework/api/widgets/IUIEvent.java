/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

/** An event of a widget or form: when it fires (click, blur, select) and the script action it runs with its payload. */
public interface IUIEvent {

    void setEventOnClick();

    void setEventOnBlur();

    void setEventOnSelected();

    void setType(String type);

    String getAction();

    Object getPayload();

    void setActionJavaScript(String action, String payload);
}
