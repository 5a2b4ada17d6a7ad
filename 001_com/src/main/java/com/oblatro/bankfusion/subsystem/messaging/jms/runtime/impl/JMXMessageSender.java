/*
 * A MessageSender whose initialise and send both have empty bodies, so choosing it for a profile
 * sends nothing and never calls a response handler. The only behaviour is the static block
 * registering its revision string with Tracer when the class loads.
 */
package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.utils.Tracer;

public class JMXMessageSender extends MessageSender {

    /**
     * Registered with Tracer by the static block below.
     */
    public static final String cvsRevision = "$Revision: 1.4 $";

    /* (non-Javadoc)
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender#initialise(com.fennomex.bankfusion.messaging.config.ITransportProfile, com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler, com.fennomex.bankfusion.messaging.core.MessageDescriptor, com.fennomex.bankfusion.messaging.core.MessageDescriptor)
     */
    @Override
	public void initialise(final ITransportProfile profile, final AbstractResponseHandler messageHandler,
            final MessageDescriptor outMsgDescriptor, final MessageDescriptor inMsgDescriptor) {
    }

    /* (non-Javadoc)
     * @see com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender#send(java.lang.Object, java.lang.Object)
     */
    @Override
	public void send(final Object outgoingData, final Object incomingData) {
    }

    static {
        // Runs once when the class is loaded.
        Tracer.register(cvsRevision);
    }
}
