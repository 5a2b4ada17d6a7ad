package com.fennomex.bankfusion.messaging.utils;

import com.fennomex.bankfusion.utils.AbstractEventCodes;
import com.fennomex.bankfusion.utils.IEventCodes;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The event codes of the messaging subsystem (the 1060xxxx events), registered with BankFusionMessages when
 * MessagingService loads.
 */
public class MessagingEventCodes extends AbstractEventCodes {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final MessagingEventCodes INSTANCE = new MessagingEventCodes();

    public static IEventCodes getInstance() {
        return INSTANCE;
    }
}
