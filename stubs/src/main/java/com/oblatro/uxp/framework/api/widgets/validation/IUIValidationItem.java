/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.api.widgets.validation;

import java.util.ArrayList;

/** One client-side validation: its kind, pattern or payload, and message. */
public interface IUIValidationItem {

    void setClientMessage(String message);

    void setMessageParams(ArrayList<String> params);

    /** @return the pattern of a decimal with at most mantissa digits before the point and fraction digits after */
    String getDecimalPattern(String mantissa, String fraction);

    /** @return the pattern of a text of at most length characters */
    String getLengthPattern(String length);

    /** @return the pattern of a text of minLength to maxLength characters */
    String getLengthPattern(String minLength, String maxLength);

    void setLengthPayload(String templateChar, String length);

    void setRangePayload(String from, String to);

    void setRegularExpression(String regularExpression);

    void setPatternInteger();

    void setPatternLowerCase();

    void setPatternUpperCase();

    void setPatternString();

    void setValidationDecimal();

    void setValidationLength();

    void setValidationLowerCase();

    void setValidationUpperCase();

    void setValidationRange();

    void setValidationRegularExpression();

    void setValidationString();
}
