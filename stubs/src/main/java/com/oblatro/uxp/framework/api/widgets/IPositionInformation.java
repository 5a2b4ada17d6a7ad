/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets;

/** A widget's place in the form's grid: column, row and the cells it spans. */
public interface IPositionInformation {

    void setxPos(int xPos);

    void setyPos(int yPos);

    void setWidthSpan(int widthSpan);

    void setHeightSpan(int heightSpan);
}
