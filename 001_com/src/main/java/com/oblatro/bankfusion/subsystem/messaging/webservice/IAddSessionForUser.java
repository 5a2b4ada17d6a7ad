/*
 * Declares a service that records a session for a user, with SUCCESSFULL and FAILED result
 * constants.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice;

public interface IAddSessionForUser {
    public String SUCCESSFULL = "SUCCESSFULL";
    public String FAILURE = "FAILED";

    public String sessionforuser(String userName, String userLocator,
            String sessionurl, String sessionid) throws Throwable;
}
