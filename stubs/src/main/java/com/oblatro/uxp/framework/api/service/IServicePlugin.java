/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.service;

import com.oblatro.uxp.framework.common.utilities.UXException;

/** A service plug-in: the host hands it every request of its service. */
public interface IServicePlugin {

    IUXResponseMessage executeService(IUXRequestMessage request) throws UXException;
}
