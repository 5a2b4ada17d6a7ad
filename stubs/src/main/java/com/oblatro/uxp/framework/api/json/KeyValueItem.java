/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.json;

/** An id/value pair (a JSON bean). */
public class KeyValueItem {

    private String id;

    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
