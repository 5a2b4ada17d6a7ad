package com.fennomex.bankfusion.messaging.config;

/**
 * The profile of the underlying JMS System
 * 
 * 
 */
public class JMSProviderProfile extends com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProviderProfile {

}
