/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.service;

import com.oblatro.uxp.framework.api.json.ResponseItem;
import com.oblatro.uxp.framework.api.metadata.IUXFormMetadata;
import com.oblatro.uxp.framework.api.metadata.IUXServiceData;

/** A plug-in's answer: a header, the form to show (if any) and the service data. */
public interface IUXResponseMessage {

    ResponseItem getResponseItem();

    IUXFormMetadata getUXFormMetadata();

    void setUXFormMetadata(IUXFormMetadata formMetadata);

    IUXServiceData getUXServiceData();

    void setUXServiceData(IUXServiceData serviceData);
}
