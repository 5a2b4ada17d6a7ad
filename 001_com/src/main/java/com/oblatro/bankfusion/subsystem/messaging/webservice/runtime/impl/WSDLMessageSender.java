/*
 * Sends an outgoing message through a WSDL-described web-service operation. initialise must run
 * before send, since it stores the WSDL profile and the outgoing and incoming message descriptors
 * that send reads. send runs the message through the messaging subsystem's transformer pipe and
 * lets the profile configure itself from the outgoing descriptor's metadata. It then calls either
 * a one-way operation for notifications or a request-response operation for everything else.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.impl;

import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.AbstractResponseHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WSDLMessageSender extends MessageSender {

    public static final String cvsRevision = "$Revision: 1.6 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(WSDLMessageSender.class.getName());

    private WSDLProfile wsdlProfile;

    private MessageDescriptor outMsgDescriptor;

    private MessageDescriptor inMsgDescriptor;

    // Messaging subsystem factory
    private final IMessagingFactory factory = (IMessagingFactory) SubsystemFactory
            .getInstance()
            .getSubsystemFactory(106);

    @SuppressWarnings("rawtypes")
    @Override
    public void initialise(ITransportProfile profile,
            AbstractResponseHandler messageHandler,
            MessageDescriptor outMsgDescriptor,
            MessageDescriptor inMsgDescriptor) {
        // The cast fails with ClassCastException if the profile passed in is not a WSDLProfile.
        wsdlProfile = (WSDLProfile) profile;
        this.outMsgDescriptor = outMsgDescriptor;
        this.inMsgDescriptor = inMsgDescriptor;
    }

    @Override
    public void send(Object message, Object ctx) {
        // Raises a technical error event whenever the invocation mode is anything other than
        // SERVER_START.
        if (!((Object) MessagingManager.getInvocationMode()).equals(
                IInvocationMode.SERVER_START)) {
            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
                    10600016,
                    null, logger);
        }

        IMessageTransformer messageTransformer = factory
                .getMessageTransformer();
        // With a null outgoing descriptor, the transformer receives no descriptor and the profile
        // is not refreshed from metadata, but the message is still piped.
        if (outMsgDescriptor != null) {
            messageTransformer.setOutgoingMessageDescriptor(outMsgDescriptor,
                    null);

            wsdlProfile
                    .initFromMsgMeta((Map) outMsgDescriptor.getMsgMetaData());
        }
        messageTransformer.applyOutgoingPipe(message);

        // A null outgoing descriptor also falls into the request-response branch, which needs a
        // non-null inMsgDescriptor and a Map ctx; the entry under key "260" of the incoming
        // metadata is passed as the third argument.
        if (outMsgDescriptor != null && outMsgDescriptor.isNotification()) {
            wsdlProfile.executeInputOnlyOperation((Map) messageTransformer
                    .getOutgoingMessage());
        } else {
            wsdlProfile.executeRequestResponseOperation(
                    (Map) messageTransformer.getOutgoingMessage(), (Map) ctx,
                    (Map) ((Map) inMsgDescriptor.getMsgMetaData())
                            .get("260"));
        }
    }
}
