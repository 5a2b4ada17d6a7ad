package com.oblatro.bankfusion.subsystem.security.runtime.exception;

import com.fennomex.bankfusion.utils.Tracer;

/**
 * A security check could not be carried out (unchecked): what it needed failed, and the failure is the cause.
 */
public class SmugglingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    public SmugglingException(String message, Throwable cause) {
        super(message, cause);
    }
}
