/*
 * Starts a Camel JMS consumer on a profile's endpoint, with a JMSProcessor handling each exchange,
 * and returns the Spring listener container behind it. The container is taken before the consumer
 * is started, so a failing start still returns it. Any failure is logged and raised as a technical
 * event carrying the endpoint ID. A failure in creating the consumer returns null.
 */
package com.oblatro.bankfusion.gateway.jms;

import com.oblatro.bankfusion.common.eventcode.TechnicalEventSupport;
import com.fennomex.bankfusion.messaging.config.JMSProfile;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import org.apache.camel.component.jms.JmsConsumer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jms.listener.DefaultMessageListenerContainer;

public class JMSHelper {

    private static final transient Log LOG = LogFactory.getLog(JMSHelper.class.getName());
    
    public static Object startListener(JMSProfile jmsProfile) {
        DefaultMessageListenerContainer container = null;

        try {
            
            JmsConsumer consumer = jmsProfile.getJMSEndPoint().createConsumer(
                    new JMSProcessor(jmsProfile));
            container = (DefaultMessageListenerContainer) consumer.getListenerContainer();
            consumer.start();
            
        } catch (Exception e) {
            String eMessage = BankFusionMessages.getFormattedMessage(10600012,
                    new Object[] { jmsProfile.getEndPointID() });
            LOG.error(eMessage, e);

            TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600012,
                    new Object[] { jmsProfile.getEndPointID() }, LOG);
        }

        return container;
    }
}
