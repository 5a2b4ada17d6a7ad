/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.json;

import java.util.HashMap;

/** A request's header (user, token, microflow ...) and body (the action and the form fields). */
public class RequestItem {

    private final HashMap<String, String> header;

    private final HashMap<String, String> requestBody;

    public RequestItem(HashMap<String, String> header, HashMap<String, String> requestBody) {
        this.header = header;
        this.requestBody = requestBody;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public HashMap<String, String> getRequestBody() {
        return requestBody;
    }
}
