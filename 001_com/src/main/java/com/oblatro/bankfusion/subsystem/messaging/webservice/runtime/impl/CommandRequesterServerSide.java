/*
 * Runs a command request inside the server and passes the result to a response handler. The
 * handler first fills the request header; then CommandExecuter runs the request; finally the
 * header and data of the response go back to the handler's acceptResponse.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.command.impl.CommandExecuter;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.webservice.ICommandRequester;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.utils.Tracer;

/** Server-side CommandRequester class.
 * 
 */
public class CommandRequesterServerSide implements ICommandRequester {

    public static final String CVS_REVISION = "$Revision: 1.1 $";
    static {
        Tracer.register(CVS_REVISION);
    }

    public CommandRequesterServerSide() {
        super();
    }

    /**
     *  Executes the command on the server and hands the response
     *  to the given response handler.
     */
    public void executeCommand(final ICommandRequest commandRequest, final AbstractResponseHandler abstractResponseHandler) {
        // The header must be populated before execution, because the executed command reads the
        // request with that header.
        abstractResponseHandler.populateMessageHeader(commandRequest.getHeader());
        
        // The outgoing message is cast to ICommandResponse without a check.
        ICommandResponse commandResponse = (ICommandResponse) 
                CommandExecuter.executeCommand(commandRequest).getOutgoingMessage();
        
        // Pass back the result to the requesting agent.
        abstractResponseHandler.acceptResponse(commandResponse.getHeader(), commandResponse.getData());
    }
}
