/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

/** A widget's size and place in pixels, and whether it is laid out right to left. */
public interface IPixelInformation {

    int getWidth();

    void setWidth(int width);

    void setHeight(int height);

    void setLeft(int left);

    void setTop(int top);

    void setRTL();
}
