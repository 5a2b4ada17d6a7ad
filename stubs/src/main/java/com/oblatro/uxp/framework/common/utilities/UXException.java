/*
 * Plain stand-in for the UXP web UI framework host API (see README, "Stand-ins"): only the members the BankFusion
 * UXP plug-in (002_bankfusion) and its example host call.
 */
package com.oblatro.uxp.framework.common.utilities;

/** A failure of a plug-in, reported to the host (unchecked). */
public class UXException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UXException(String message) {
        super(message);
    }

    public UXException(Throwable cause) {
        super(cause);
    }
}
