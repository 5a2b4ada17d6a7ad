/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.json;

import java.util.HashMap;

/** The JSON bean {formData: {name: value, ...}}. */
public class FormDataItem {

    private HashMap<String, String> formData;

    public HashMap<String, String> getFormDataMap() {
        return formData;
    }
}
