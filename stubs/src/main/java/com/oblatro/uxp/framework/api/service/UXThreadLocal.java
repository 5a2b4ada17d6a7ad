/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.service;

import com.oblatro.uxp.framework.api.json.UserPreferenceItem;

/** The preferences of the user whose request the current thread serves. */
public final class UXThreadLocal {

    private static final ThreadLocal<UserPreferenceItem> PREFERENCES = new ThreadLocal<UserPreferenceItem>();

    private UXThreadLocal() {
    }

    public static UserPreferenceItem get() {
        return PREFERENCES.get();
    }

    public static void set(UserPreferenceItem preferences) {
        PREFERENCES.set(preferences);
    }
}
