/*
 * Hands out transformers through IMessageTransformerFactory. Each call builds a fresh
 * MessageTransformer, whose constructor reads the current invocation mode to decide whether it
 * runs on the server.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.IMessageTransformerFactory;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.utils.Tracer;

public class MessageTransformerFactory implements IMessageTransformerFactory {

    public static final String cvsRevision = "$Revision: 1.3 $";
    static {
        Tracer.register(cvsRevision);
    }

    public IMessageTransformer createMessageTransformer() {

        return new MessageTransformer();
    }

}
