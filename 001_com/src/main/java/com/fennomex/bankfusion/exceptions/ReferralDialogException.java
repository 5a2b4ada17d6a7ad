package com.fennomex.bankfusion.exceptions;

import com.oblatro.bankfusion.subsystem.task.runtime.exception.AbstractDialogException;
import com.oblatro.bankfusion.subsystem.task.runtime.exception.ReferralExceptionTransformer;

import java.util.Collection;

/**
 * The referrals a microflow raised, shown to the user in the referral dialog: the referral tasks
 * (CommunicableTask), each with its description and task ID.
 */
public class ReferralDialogException extends AbstractDialogException {

    private static final long serialVersionUID = 1L;

    private final Collection objects;

    public ReferralDialogException(int messageNumber, String message, Collection objects) {
        super(messageNumber, message);
        this.objects = objects;
    }

    /**
     * @return the referral tasks
     */
    public Collection getObjects() {
        return objects;
    }

    public String getTransformer() {
        return ReferralExceptionTransformer.class.getName();
    }
}
