package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuteHelper;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.JMSProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowHelper;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;

import org.apache.camel.Message;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves a JMS request once ProcessJMSRequestCommand has passed it through the incoming pipe of its end point's
 * transformer profile and made its environment: runs the request's microflow in the thread's runtime microflow,
 * and makes the reply from the microflow's outputs with the outgoing pipe. The reply goes to the redirect
 * profile if there is one, else back to the caller, whose route sends it to the request's JMSReplyTo.
 */
public class JMSRequestProcessor {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    private static final transient Log logger = LogFactory.getLog(JMSRequestProcessor.class.getName());

    private final Message message;

    private final JMSProfile jmsProfile;

    private final ITransportProfile redirectProfile;

    private final Object payload;

    private final BankFusionEnvironment env;

    private final ICommandRequest request;

    /**
     * @param message the JMS message received
     * @param jmsProfile the profile of the end point it came in on
     * @param redirectProfile where the reply goes instead of the JMSReplyTo, or null
     * @param payload the message's body
     * @param env the environment of the request (its transformer, user and data)
     * @param request the request the body became
     */
    public JMSRequestProcessor(Message message, JMSProfile jmsProfile, ITransportProfile redirectProfile,
            Object payload, BankFusionEnvironment env, ICommandRequest request) {
        this.message = message;
        this.jmsProfile = jmsProfile;
        this.redirectProfile = redirectProfile;
        this.payload = payload;
        this.env = env;
        this.request = request;
    }

    /**
     * @return the reply to send to the request's JMSReplyTo, or null if it went to the redirect profile
     */
    public Object processMessage() {
        if (logger.isDebugEnabled()) {
            logger.debug("Request " + message.getMessageId() + " on " + jmsProfile.getListenerName() + ": " + payload);
        }
        final IMessageTransformer transformer = (IMessageTransformer) env.getMessageTransformer();
        final IMFManager mfManager = new MicroflowHelper().getMFManager();
        final HashMap returnData = mfManager.executeMF(env);
        final MessageDescriptor replyDescriptor = MFExecuteHelper.getOutgoingMsgDesc(returnData, transformer, null);
        transformer.setOutgoingMessageDescriptor(replyDescriptor, mfManager.getRunTimeMFID());
        if (redirectProfile != null) {
            final HashMap outputTags = new HashMap(((ActivityStep) returnData.get("038")).getInTags());
            MessageSender.newSender(redirectProfile, null, replyDescriptor, null).send(outputTags, null);
            return null;
        }
        transformer.applyOutgoingPipe(returnData);
        if (logger.isDebugEnabled()) {
            logger.debug("Reply to " + request.getHeader().getMfID() + ": " + transformer.getOutgoingMessage());
        }
        return transformer.getOutgoingMessage();
    }
}
