package com.oblatro.bankfusion.subsystem.microflow.runtime.exception;

import com.oblatro.bankfusion.common.exception.BankFusionException;

/**
 * Raised when a running microflow has been parked; its unique identifier names the parked microflow. It is not a
 * com.fennomex.bankfusion.core.BankFusionException: the callers catch it apart from those (ParkBPEditor after
 * them), and CommandExecuter answers it with event 11000001.
 */
public class MicroflowIsParkedException extends BankFusionException {

    private static final long serialVersionUID = 1L;

    public MicroflowIsParkedException(int messageNumber, String message, String uniqueIdentifier) {
        super(messageNumber, message);
        setUniqueIdentifier(uniqueIdentifier);
    }
}
