/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets.application;

import java.util.HashMap;

import com.oblatro.uxp.framework.api.widgets.IUIControl;

/** An amount field with its currency. */
public interface IUICurrencyControl extends IUIControl {

    void setCurrencyCode(String currencyCode);

    void setAdditionalAttributes(HashMap<String, String> attributes);
}
