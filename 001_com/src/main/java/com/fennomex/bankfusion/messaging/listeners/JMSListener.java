/*
 * Receives JMS messages and discards each one, while its static factory only writes a fatal log
 * entry instead of registering a listener.
 */
package com.fennomex.bankfusion.messaging.listeners;

import com.fennomex.bankfusion.messaging.config.JMSProfile;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JMS message listener that ignores the messages it receives.
 * <p>
 * 
 * @see MessageListener
 * 
 */
public final class JMSListener implements MessageListener {

  private static final transient Log logger = LogFactory.getLog(JMSListener.class.getName());
  
  /**
   * The profile argument is never read here.
   */
  public static void createNewListener(JMSProfile destProfile) {
	  logger.fatal("Should not reach here!");
  }

  public void onMessage(Message message) {
  }

}
