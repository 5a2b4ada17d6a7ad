/*
 * Wraps one received JMS message in a command request and runs it through the messaging manager.
 * The constructor stores the Camel message, the JMS profile, an optional redirected profile and
 * the payload. processMessage puts these four values into the command's data map under fixed keys
 * and executes the command. If the result is an Exception, it is thrown again wrapped in an
 * unchecked exception; any other result, null included, is returned as is.
 */
package com.oblatro.bankfusion.gateway.jms;

import com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProfile;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.camel.Message;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JMSMessageHandler {
    public static final String cvsRevision = "$Revision: 1.3 $";

    private static final transient Log logger = LogFactory.getLog(JMSMessageHandler.class.getName());

    static {
        Tracer.register(cvsRevision);
    }

    /**
     * Message object
     */
    private Message message;

    private ITransportProfile redirectedProfile;
    
    private Object messagePayload;
    private JMSProfile jmsProfile;

    public JMSMessageHandler(Message message, JMSProfile profile, ITransportProfile redirectedProfile,
            String listenerName, Object messagePayload) {
        super();
        this.message = message;
        this.jmsProfile = profile;
        this.redirectedProfile = redirectedProfile;
        this.messagePayload = messagePayload;
    }

    public Object processMessage() {

        // The command is built with a fixed ID and gets its inputs under four fixed data keys.
        // redirectedProfile may be null, since JMSProcessor passes null for it.
        ICommandRequest commandHelper = new CommandHelper(138);
        commandHelper.getData().put("438", message);
        commandHelper.getData().put("439", jmsProfile);
        commandHelper.getData().put("440", redirectedProfile);
        commandHelper.getData().put("441", messagePayload);
        
        // An exception returned by the command is rethrown to the caller
        Object result = executeCommand(commandHelper);
        // Only an Exception result is turned into a throw. A null result or any other value is
        // handed back to the caller unchanged.
        if (result != null && result instanceof Exception) {
            throw new BankFusionException((Exception) result);
        }
        return result;
    }
    
    private Object executeCommand(ICommandRequest commandHelper) {

        if (logger.isDebugEnabled()) {
            logger.debug("commandHelper:" + commandHelper);
        }

        // In SERVER_START invocation mode the command goes through executeCommandLocally; in any
        // other mode it goes through executeCommandSync. Either way, the result comes back to
        // processMessage.
        if (MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)) {
            return MessagingManager.getInstance().executeCommandLocally(commandHelper);
        } else {
            return MessagingManager.getInstance().executeCommandSync(commandHelper);
        }
    }
}
