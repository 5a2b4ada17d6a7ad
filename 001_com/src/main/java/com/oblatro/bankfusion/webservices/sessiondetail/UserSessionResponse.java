package com.oblatro.bankfusion.webservices.sessiondetail;

import java.util.List;

/**
 * The answer of the session availability web service: the application users of an OS user, whether one of them
 * has a live session and those sessions. Marshalled with Castor
 * (conf/commonsupport/sessiondetail/sessionIdentifierMapping.xml).
 */
public class UserSessionResponse {

    private List<String> appUserNames;

    private boolean sessionPresent;

    private List<SessionIdentifier> sessionIdentifiers;

    public List<String> getAppUserNames() {
        return appUserNames;
    }

    public void setAppUserNames(List<String> appUserNames) {
        this.appUserNames = appUserNames;
    }

    public boolean isSessionPresent() {
        return sessionPresent;
    }

    public void setSessionPresent(boolean sessionPresent) {
        this.sessionPresent = sessionPresent;
    }

    public List<SessionIdentifier> getSessionIdentifiers() {
        return sessionIdentifiers;
    }

    public void setSessionIdentifiers(List<SessionIdentifier> sessionIdentifiers) {
        this.sessionIdentifiers = sessionIdentifiers;
    }
}
