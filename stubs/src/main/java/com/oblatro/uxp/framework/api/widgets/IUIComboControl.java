/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

/** A combo box: its options come from a JSON store. */
public interface IUIComboControl extends IUIControl {

    String getOptionValue();

    void setOptionValue(String optionValue);

    String getOptionLabel();

    void setOptionLabel(String optionLabel);

    void setStore(String store);

    void setStoreName(String storeName);

    void setSorted(boolean sorted);
}
