/*
 * Declares one operation that executes an ICommandRequest together with an
 * AbstractResponseHandler.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice;

import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;

public interface ICommandRequester {
    public void executeCommand(ICommandRequest request, AbstractResponseHandler responseHandler);
}
