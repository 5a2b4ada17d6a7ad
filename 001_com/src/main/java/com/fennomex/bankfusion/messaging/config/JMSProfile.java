package com.fennomex.bankfusion.messaging.config;

/**
 * The definition of the JMS Profile used to connect to JMS
 * 
 * 
 */
public class JMSProfile extends com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProfile {

}
