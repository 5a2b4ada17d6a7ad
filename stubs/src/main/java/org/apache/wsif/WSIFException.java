/* Plain stand-in for Apache WSIF's WSIFException (see README, "Stand-ins"): only the members WSDLProfile calls. */
package org.apache.wsif;

/**
 * A WSDL that does not name what is asked of it, or a failed web service call.
 */
public class WSIFException extends Exception {

    private static final long serialVersionUID = 1L;

    public WSIFException(String message) {
        super(message);
    }

    public WSIFException(String message, Throwable cause) {
        super(message, cause);
    }
}
