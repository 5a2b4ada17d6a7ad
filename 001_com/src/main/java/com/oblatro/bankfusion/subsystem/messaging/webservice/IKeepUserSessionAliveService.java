/*
 * Declares a service that keeps a session alive by its id, with SUCCESSFULL and FAILED result
 * constants.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice;

public interface IKeepUserSessionAliveService {
    public String KEEP_SESSION_ALIVE_SUCCESSFULL = "SUCCESSFULL";
    public String KEEP_SESSION_ALIVE_FAILURE = "FAILED";

    public String keepUserSessionAlive(String sessionid) ;
}
