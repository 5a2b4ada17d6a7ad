package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.fennomex.bankfusion.utils.IEventCodes;

/**
 * The factory of the web services subsystem.
 */
public interface IWebServicesFactory {

    /**
     * @return the event codes of the web services
     */
    IEventCodes getEventCodes();
}
