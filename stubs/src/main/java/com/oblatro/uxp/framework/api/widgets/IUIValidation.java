/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

import com.oblatro.uxp.framework.api.widgets.validation.IUIValidationItem;

/** The client-side validations of a widget. */
public interface IUIValidation {

    void addValidationItem(IUIValidationItem item);
}
