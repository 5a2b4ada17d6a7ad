/*
 * Exception handler that never produces a response: handle always throws a commander error that
 * wraps the exception it was given. It keeps the request that created it, which only subclasses
 * can read.
 */
package com.fennomex.bankfusion.commander.exceptions.handlers;

import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommanderResponse;
import com.oblatro.bankfusion.subsystem.messaging.webservice.IExceptionHandler;
import com.fennomex.bankfusion.commander.exceptions.BankFusionCommanderError;
import com.fennomex.bankfusion.commander.requests.ICommanderRequest;
import com.fennomex.bankfusion.utils.Tracer;

public class SimpleExceptionHandler implements IExceptionHandler {
    
    public static final String CVS_REVISION = "$Revision: 1.1 $";
    
    private ICommanderRequest commanderRequest;
    
    static {
        Tracer.register(CVS_REVISION);
    }

    public SimpleExceptionHandler(ICommanderRequest commanderRequest) {
        setCommanderRequest(commanderRequest);
    }
    
    /**
     * CommanderRequest.getCommanderResponse falls back to its own response when this returns null,
     * but with this handler the thrown error propagates instead.
     */
    public ICommanderResponse handle(Exception exception) {
        throw new BankFusionCommanderError(exception);
    }

    /**
     * @return Returns the commanderRequest.
     */
    protected ICommanderRequest getCommanderRequest() {
        return commanderRequest;
    }

    /**
     * @param commanderRequest The commanderRequest to set.
     */
    private void setCommanderRequest(ICommanderRequest commanderRequest) {
        this.commanderRequest = commanderRequest;
    }

}
