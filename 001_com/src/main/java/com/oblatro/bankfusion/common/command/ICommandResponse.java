package com.oblatro.bankfusion.common.command;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;

/**
 * The response of a server command: what the command returned (or the exception it raised) and the header.
 */
public interface ICommandResponse {

    Object getData();

    IMessagingHeader getHeader();
}
