package com.oblatro.bankfusion.subsystem.security.runtime.exception;

import com.fennomex.bankfusion.utils.Tracer;

import org.acegisecurity.AuthenticationException;

/**
 * The user's password cannot be used to log in: it has expired. An acegi authentication failure (unchecked);
 * CommandExecuter answers it with event 11400135 and its message.
 */
public class PassWordInvalidException extends AuthenticationException {

    private static final long serialVersionUID = 1L;

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    public PassWordInvalidException(String message) {
        super(message);
    }
}
