package com.oblatro.bankfusion.gateway.jms;

import com.fennomex.bankfusion.messaging.config.JMSProfile;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Not used. JMSHelper starts the client JMSProcessor instead.
 */
public final class JMSListener implements MessageListener {

    private static final transient Log logger = LogFactory.getLog(JMSListener.class.getName());

    /**
     * Not used. JMSHelper starts the client JMSProcessor instead.
     */
    public static void createNewListener(JMSProfile destProfile) {
       // Creates no listener and ignores destProfile. Any call only writes a fatal log entry.
       logger.fatal("Should not reach here!");
    }
 
    /**
     * Not used. JMSHelper starts the client JMSProcessor instead.
     */
    public void onMessage(Message message) {
    }
}
