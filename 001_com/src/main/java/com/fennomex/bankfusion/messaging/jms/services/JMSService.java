package com.fennomex.bankfusion.messaging.jms.services;

/**
 * The <code>JMSService</code> exposes the subsystem JMS service under this package.<p>
 */
public class JMSService extends com.oblatro.bankfusion.subsystem.messaging.jms.mbean.impl.JMSService 
{   
}
