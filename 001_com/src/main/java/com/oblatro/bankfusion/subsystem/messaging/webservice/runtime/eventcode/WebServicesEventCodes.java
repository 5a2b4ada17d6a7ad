/*
 * Registers the revision with the Tracer as the class loads, then hands out one shared instance of
 * the web services' event codes.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.eventcode;

import com.fennomex.bankfusion.utils.AbstractEventCodes;
import com.fennomex.bankfusion.utils.IEventCodes;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The event codes of the web services (the 1160xxxx events).
 */
public class WebServicesEventCodes extends AbstractEventCodes {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /**
     * Built once, when the class loads; getInstance returns this same object on every call.
     */
    private static final WebServicesEventCodes INSTANCE = new WebServicesEventCodes();

    public static IEventCodes getInstance() {
        return INSTANCE;
    }
}
