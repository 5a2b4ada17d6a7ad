package com.fennomex.bankfusion.servercommon.core;

import java.io.Serializable;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * Locates an object held by a server (a user session, a running microflow): the host ID of the server and the
 * object's reference there, written as "hostID%reference". The string form is what travels in message headers.
 */
public class ObjectLocator implements Serializable {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final long serialVersionUID = 1L;

    private static final String SEPARATOR = "%";

    private final String stringRepresentation;

    /**
     * @param stringRepresentation a locator in its string form
     */
    public ObjectLocator(String stringRepresentation) {
        this.stringRepresentation = stringRepresentation;
    }

    /**
     * @param hostID the server holding the object
     * @param reference the object's reference on that server
     * @param qualifier not used by this server
     */
    public ObjectLocator(int hostID, Object reference, Object qualifier) {
        this(hostID + SEPARATOR + reference);
    }

    public String getStringRepresentation() {
        return stringRepresentation;
    }

    public boolean equals(Object other) {
        return other instanceof ObjectLocator
                && String.valueOf(stringRepresentation).equals(((ObjectLocator) other).stringRepresentation);
    }

    public int hashCode() {
        return String.valueOf(stringRepresentation).hashCode();
    }

    public String toString() {
        return stringRepresentation;
    }
}
