package com.oblatro.bankfusion.common.command;

import java.util.HashMap;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;

/**
 * A request to run a server command: the command's data and the messaging header that carries the command ID
 * and the user locator.
 */
public interface ICommandRequest {

    HashMap getData();

    void setData(HashMap data);

    int getCommandID();

    IMessagingHeader getHeader();

    void setHeader(IMessagingHeader header);
}
