/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.json;

import java.util.HashMap;

/** A user's preferences (a JSON bean): locale ("en-us"), date format, calendar, time zone and data a plug-in adds. */
public class UserPreferenceItem {

    private String locale;

    private String dateFormat;

    private String calendar;

    private String timeZone;

    private HashMap<String, String> additionalData = new HashMap<String, String>();

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setAdditionalData(String key, String value) {
        additionalData.put(key, value);
    }
}
