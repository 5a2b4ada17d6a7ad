/*
 * Adjusts JMS destinations for WebSphere MQ by clearing the base queue manager name on MQQueue
 * instances; any other destination, including null, is left untouched. A JMSException from the
 * setter is logged and passed to the inherited boundary exception handler with code 10300070.
 */
package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.impl;

import com.ibm.mq.jms.MQQueue;
import com.fennomex.bankfusion.boundary.outward.AbstractEventSupport;
import com.fennomex.bankfusion.messaging.jms.IJMSProviderHandler;

import javax.jms.JMSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WMQProviderHandler extends AbstractEventSupport implements IJMSProviderHandler {

    private static final transient Log logger=LogFactory.getLog(WMQProviderHandler.class.getName());
    
    /**
     * Clears the base queue manager name of a WebSphere MQ queue destination.
     * @param dest  
     *            the JMS destination
     */
    @Override
	public void modifyDestination(Object dest) {
        MQQueue queue = null;
        try {
            if (dest instanceof MQQueue) {
                queue = (MQQueue) dest;
                // Sets the name to an empty string on the same queue object, so the caller's
                // destination changes.
                queue.setBaseQueueManagerName("");
            }
        } catch (JMSException e) {
            // Only the exception message is logged; the exception itself goes to the boundary
            // handler.
            logger.error(e.getMessage());
            getBoundaryExceptionHandler().handle(e, logger, 10300070);
        }
    }
}
