/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.metadata;

import java.util.HashMap;

/** The data items of a response, beside the form. */
public interface IUXServiceData {

    HashMap<String, String> getData();

    void setData(HashMap<String, String> data);
}
