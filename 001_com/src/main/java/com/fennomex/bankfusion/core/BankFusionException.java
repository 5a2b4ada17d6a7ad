/*
 * Keeps the older exception name: each constructor passes its arguments unchanged to the matching
 * constructor of the newer class, so an exception thrown under this name can be caught as the
 * newer type.
 */
package com.fennomex.bankfusion.core;

import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;

import org.apache.commons.logging.Log;

/**
 * The older name of {@link com.oblatro.bankfusion.common.exception.BankFusionException}.
 */
public class BankFusionException extends com.oblatro.bankfusion.common.exception.BankFusionException {

    /**
     * A fixed serial version keeps serialized instances readable while the class stays compatible.
     */
    private static final long serialVersionUID = -2920216735431569155L;

    public BankFusionException() {
        super();
    }

    public BankFusionException(int messageNumber, String message) {
        super(messageNumber, message);
    }

    public BankFusionException(int messageNumber, String message, Throwable cause) {
        super(messageNumber, message, cause);
    }

    public BankFusionException(int messageNumber, Object[] arguments, Log logger, BankFusionEnvironment env) {
        super(messageNumber, arguments, logger, env);
    }

    public BankFusionException(Throwable cause) {
        super(cause);
    }
}
