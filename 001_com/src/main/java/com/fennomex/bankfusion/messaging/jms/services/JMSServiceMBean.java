/*
 * Management interface that adds no methods to the inherited subsystem JMS service MBean.
 */
package com.fennomex.bankfusion.messaging.jms.services;

public interface JMSServiceMBean extends com.oblatro.bankfusion.subsystem.messaging.jms.mbean.impl.JMSServiceMBean
{

}
