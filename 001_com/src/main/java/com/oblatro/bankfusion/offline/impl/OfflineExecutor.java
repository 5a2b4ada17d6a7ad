package com.oblatro.bankfusion.offline.impl;

import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.oblatro.bankfusion.common.command.CommandResponse;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * Runs a command of an offline-enabled branch server on the data-centre (host) server while the branch is ONLINE
 * (see {@link com.oblatro.bankfusion.controller.ExecutionController}): the command goes out through the messaging
 * gateway, on the transport its command ID is given in conf/messaging/events/events.xml, and the data-centre
 * server's response comes back.
 */
public class OfflineExecutor {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    /**
     * @param cmd the command request
     * @return the data-centre server's response, as a command response with the request's header (as a command
     *         run here gives it)
     */
    public Object execute(Object cmd) {
        final ICommandRequest request = (ICommandRequest) cmd;
        return new CommandResponse(MessagingManager.getInstance().executeCommandSync(request), request.getHeader());
    }
}
