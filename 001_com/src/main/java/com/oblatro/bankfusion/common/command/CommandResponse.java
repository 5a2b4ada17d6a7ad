/*
 * Holds a command's result and its messaging header as a serializable pair that cannot change:
 * both fields are final, set once in the constructor and returned as given.
 */
package com.oblatro.bankfusion.common.command;

import java.io.Serializable;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The response of a server command, as the command-helper transformer returns it to the caller.
 */
public class CommandResponse implements ICommandResponse, Serializable {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        // The revision string is registered with the Tracer once, when the class is first loaded.
        Tracer.register(cvsRevision);
    }

    private static final long serialVersionUID = 1L;

    private final Object data;

    private final IMessagingHeader header;

    public CommandResponse(Object data, IMessagingHeader header) {
        this.data = data;
        this.header = header;
    }

    public Object getData() {
        return data;
    }

    public IMessagingHeader getHeader() {
        return header;
    }

    public String toString() {
        // Relies on the header's and the data's own toString; a null field prints as "null".
        return "Header: " + header + ", Data: " + data;
    }
}
