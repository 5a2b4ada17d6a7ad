package com.oblatro.bankfusion.subsystem.persistence.runtime.impl;

import com.fennomex.bankfusion.bo.refimpl.IBOEventCodeMessage;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Looks up reference data in the database of the thread's persistence factory.
 */
public class BankFusionDBLookup {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /**
     * @param eventCodeId the event code
     * @return its EventCodeMessage (the description is f_RUNTIMEMESSAGE), or null if there is none
     */
    public IBOEventCodeMessage getDescriptionForEventCode(String eventCodeId) {
        if (eventCodeId == null) {
            return null;
        }
        return (IBOEventCodeMessage) BankFusionThreadLocal.getPersistanceFactory().findByPrimaryKey(
                "EventCodeMessage", eventCodeId, true);
    }
}
