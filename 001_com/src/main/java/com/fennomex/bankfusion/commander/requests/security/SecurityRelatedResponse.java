/*
 * Carries what a security request read from its reply; the create-group request sets all three
 * fields from its reply data.
 */
package com.fennomex.bankfusion.commander.requests.security;

import com.fennomex.bankfusion.commander.requests.CommanderResponse;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The outcome of a security administration request: whether it was done, the ID it created, or why not.
 */
public class SecurityRelatedResponse extends CommanderResponse implements ISecurityRelatedResponse {

    public static final String CVS_REVISION = "$Revision: 1.1 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /**
     * Stays false until setRequestOK is called, so an unfilled response reads as not done; id and
     * errorMessage likewise stay null.
     */
    private boolean requestOK = false;

    private String id = null;

    private String errorMessage = null;

    public boolean wasRequestOK() {
        return requestOK;
    }

    public void setRequestOK(boolean requestOK) {
        this.requestOK = requestOK;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null when the reply carried no ERROR_MSG.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }
}
