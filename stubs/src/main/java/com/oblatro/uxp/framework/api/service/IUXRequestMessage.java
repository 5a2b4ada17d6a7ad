/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.service;

import com.oblatro.uxp.framework.api.json.RequestItem;

/** A request of the browser, as the host passes it to a plug-in. */
public interface IUXRequestMessage {

    RequestItem getRequestItem();
}
