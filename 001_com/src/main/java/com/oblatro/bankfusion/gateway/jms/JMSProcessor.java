/*
 * Handles each exchange delivered by the JMS consumer that JMSHelper starts for a profile. process
 * takes the incoming Camel JMS message and, when the invocation mode is SERVER_START, logs and
 * audits its arrival. A non-null body is passed to a JMSMessageHandler, and any non-null response
 * becomes the out body. A message whose body is null is sent instead to the profile registered
 * under InvalidQ and is not processed further. Any throwable raised along the way is logged and
 * thrown again wrapped, so the failure reaches whoever called process.
 */
package com.oblatro.bankfusion.gateway.jms;

import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessageSender;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingAuditHelper;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.SystemInformationManager;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.config.JMSProfile;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.camel.component.jms.JmsEndpoint;
import org.apache.camel.component.jms.JmsMessage;
import org.apache.camel.util.MessageHelper;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JMSProcessor implements Processor {

    private static final transient Log logger = LogFactory.getLog(JMSProcessor.class.getName());

    /**
     * The profile this processor was created for. It supplies the listener name used in the
     * arrival log and passed to the handler.
     */
    private JMSProfile profile;

    /**
     * Separators for the arrival log line that logMessageReceived builds.
     */
    private static final String ON              = ", on ";
    private static final String MESSAGE         = ", Message ";
    private static final String REPLY_TO        = ", Reply To: ";
    private static final String COMMAND_ID      = ", Command ID: ";

    public JMSProcessor(JMSProfile profile) {
        super();
        this.profile = profile;
    }

    public void process(Exchange exchange) throws Exception {
        
        Message message = null;
        // Only a JmsMessage is taken; for any other type of in-message, message stays null.
        if (exchange.getIn() instanceof JmsMessage) {
            message = exchange.getIn();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("message:" + message);
        }

        try {
            Object messagePayload = message.getBody(); 

            // Arrival logging and auditing happen before the null-body check, so messages with an
            // empty body are recorded too.
            if (MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)) {
                logMessageReceived(messagePayload, message, exchange);
            }

            // A null body cannot become a command. The message goes to the invalid destination
            // with an error that names its message ID, and process returns normally without
            // setting an out body.
            if (messagePayload == null) {
                String eMessage = BankFusionMessages.getFormattedMessage(10600036,
                                        new Object[]{message.getMessageId()});
                sendToInvalidDest(message, new BankFusionException(10600036, eMessage));
                return;
            }

            // The redirected profile is null on this path. An Exception returned by the command is
            // thrown by the handler and ends up in the catch below.
            JMSMessageHandler jmsMessageHandler = new JMSMessageHandler(message,
                                                                profile,
                                                                null, 
                                                                profile.getListenerName(),
                                                                messagePayload);

            Object response = jmsMessageHandler.processMessage();
            // With a null response the out body is left untouched.
            if (response != null) {
                exchange.getOut().setBody(response);
            }
            
        } catch (Throwable t) {
            // Throwable is caught, so errors as well as exceptions are logged with the formatted
            // message and thrown again wrapped.
            String eMessage = BankFusionMessages.getFormattedMessage(10300025,
                    new Object[] {t});
            logger.error(eMessage, t);
            throw new BankFusionException(t);
        }
    }

    /**
     * Helper function to log the message
     * 
     * @param messagePayload
     * @param message
     * @param exchange
     */
    private void logMessageReceived (Object messagePayload, Message message, Exchange exchange){
        if (logger.isDebugEnabled()) {
            logger.debug("messagePayload:" + messagePayload + ", message:" + message);
        }

        if (logger.isInfoEnabled()) {
            // Only a command request payload adds its command ID. The line reads: Received Message
            // at: date, on listener, Message id, Reply To: queue, Command ID: id.
            boolean isCommandRequest = messagePayload instanceof ICommandRequest;
            // The reply-to value comes from the configuration of the endpoint the exchange came
            // from, not from the message headers.
            JmsEndpoint pt = (JmsEndpoint)exchange.getFromEndpoint();
            String replyTo = pt.getConfiguration().getReplyTo();
            String msgDesc = new StringBuffer("Received Message at: ").append(
                    SystemInformationManager.getInstance().getBFBusinessDateTimeAsString()).append(
                    ON).append(profile.getListenerName()).append(MESSAGE).append(
                    message.getMessageId()).append(REPLY_TO).append(replyTo).append(
                    isCommandRequest ? COMMAND_ID + ((ICommandRequest) messagePayload).getCommandID() : ""
                        ).toString();
            logger.info(msgDesc);
        }
        // The audit runs whatever the log level is, with the direction marked IN.
        MessagingAuditHelper.audit(null, messagePayload, null, "IN");
    }

    /**
     * Sends the Message to the Invalid Destination
     *          
     * @param message The message object
     */
    private void sendToInvalidDest(Message message, Throwable t) {
        if (logger.isDebugEnabled()) {
            logger.debug("> sendToInvalidDest(Message, Throwable) message:" + message + ", Throwable:" + t);
        }
        
        // The event text is built from the message body, extracted as a string, together with the
        // throwable.
        String e_message = BankFusionMessages.getInstance().getFormattedEventMessage(
                10600065,
                new Object[] { MessageHelper.extractBodyAsString(message), t }, null, true);

        logger.error(e_message);
        
        // The invalid destination is looked up by the key InvalidQ in the Camel profile map on
        // every call.
        JMSProfile profile = (JMSProfile) MessagingConfig.getCamelProfileInfo().get("InvalidQ");
        if (profile == null) {
            String eMessage = BankFusionMessages.getFormattedMessage(10300025,
                            new Object[] {t});
            logger.error(eMessage, t);
        }

        // The original message is sent unchanged through a new sender for that profile.
        MessageSender.newSender(profile, null, null, null).
                        send(message, null);
    }
}
