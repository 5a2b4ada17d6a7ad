package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config;

import com.fennomex.bankfusion.core.IReorganisable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents a JMS provider configuration
 */
public class JMSProviderProfile implements IReorganisable {

    private static final transient Log LOG = LogFactory.getLog(JMSProviderProfile.class.getName());

    /**
     * Default constructor
     */
    public JMSProviderProfile() {
    }

    /**
     * Not supported; only logs a fatal message.
     */
    public void startConnection() {
        // No connection is opened. The only effect is a fatal log entry.
        LOG.fatal("This method should not be used!");
    }


    /**
     * There is no state to normalise.
     */
    public void reorganise() {
    }

}
