/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

/** A date field. */
public interface IDate extends IUIControl {

    void setDefaultDate(String defaultDate);

    void setDatePattern(String datePattern);

    void setCalendarType(String calendarType);
}
