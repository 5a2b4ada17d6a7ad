/*
 * Declares a factory that chooses an implementation object for an incoming Axis2 message context.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice;

import org.apache.axis2.context.MessageContext;

public interface WSImplementationFacotry {

    public Object getImplementation(MessageContext inMessageContext);

}
