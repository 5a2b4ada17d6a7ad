/*
 * Declares a service that reports the DFA indicator as a boxed Boolean.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice;

public interface IDFAIndicatorService {
    public Boolean getDFAIndicator();
}
