package com.fennomex.bankfusion.messaging.config;

import com.oblatro.bankfusion.subsystem.messaging.common.config.Destinations;
import com.oblatro.bankfusion.subsystem.messaging.file.runtime.config.FilterRegistry;
import com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config.JMSProviders;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.DataRepresentationRegistry;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.EventsRegistry;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.tcp.TCPMessagingManager;
import com.fennomex.bankfusion.messaging.transformations.TransformerProfiles;
import com.fennomex.bankfusion.messaging.transformations.status.StatusConfig;

import java.util.Map;

/**
 * A singleton implementation for the messaging config
 * 
 */
public final class MessagingConfig {

	/**
	 * Marks that loadConfig has run. The getters never read it; they call the runtime class
	 * directly.
	 */
	private static MessagingConfig messageConfig = null;

	/**
	 * Set only on the first load and never cleared here, not even by closedown.
	 */
	private static com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig messagingConfigNew = null;

    /**
     * Constructor
     */
    private MessagingConfig() {
        // Do nothing
    }

    /**
     * Loads the messaging configuration
     *
     * @param invocationMode
     *            How the transport mechanism should be started
     * @return Returns the messaging configuration
     */
	public static MessagingConfig loadConfig(IInvocationMode invocationMode) {

		// Only the first call loads the runtime config. Later calls return the same instance and
		// ignore their invocationMode until closedown clears it.
		if (messageConfig == null) {
			messageConfig = new MessagingConfig();
			messagingConfigNew = com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.loadConfig(invocationMode);
		}

		return messageConfig;
	}

    /**
     * Closedown the messaging configuration
     *
     * @param invocationMode
     *            the invocation mode setting
     */
	public static void closedown(IInvocationMode invocationMode) {

		// The runtime closes down first; the handle is cleared afterwards so that the next
		// loadConfig loads the config again.
		com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.closedown(invocationMode);

		messageConfig = null;
	}

    /**
     * Sets the TCP messaging manager
     *
     * @param tcpMgr
     *            the tcp messaging manager
     */
    public static void setTCPManager(final TCPMessagingManager tcpMgr) {
        com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.setTCPManager(tcpMgr);
    }

    /**
     * Returns the TCP messaging manager
     *
     * @return Returns the TCP messaging manager
     */
    public static TCPMessagingManager getTCPManager() {
        return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getTCPManager();
    }

    /**
     * Returns the list of valid transports that can be used
     *
     * @return Returns the list of transports
     */
	public static TransportList getTransportList() {
		return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getTransportList();
	}

    /**
     * Return the list of events registered
     *
     * @return Returns the list of events registered
     */
	public static EventsRegistry getEventsRegistry() {

		return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getEventsRegistry();
	}

    /**
     * Returns the list of JMS providers
     * 
     * @return Returns the list of JMS providers
     */
	public static JMSProviders getJmsProviders() {
		return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getJmsProviders();
	}

    /**
     * Returns the file filters
     * 
     * @return Returns the file filters
     */
	public static FilterRegistry getFiltersRegistry() {
		return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getFiltersRegistry();
	}

    /**
     * Returns the list of data representations
     * 
     * @return Returns the list of data representations
     */
	public static DataRepresentationRegistry getDataRepRegistry() {
		return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getDataRepRegistry();
	}

    /**
     * Returns the list of transformers
     *
     * @return Returns the list of transformers
     */
	public static TransformerProfiles getTransformerProfiles() {
		return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getTransformerProfiles();
	}

    /**
     * Returns the list of microflow endpoints
     *
     * @return Returns the list of microflow endpoints
     */
	public static MicroflowProfileList getMicroflowList() {
		return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getMicroflowList();

	}
	
	/**
	 * Map keyed by status name. setStatusConfigs writes into the same runtime store under that
	 * name.
	 */
	public static Map<String, StatusConfig> getStatusConfigs() {
		return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getStatusConfigs();		
	}

    /**
     * Returns the CAMEL endpoints
     *
     * @return Returns the camel endpoints
     */
    public static Map getCamelEndPoints() {
        // The runtime method is named getCamelProfileInfo; only the name differs here.
        return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getCamelProfileInfo();
    }

    /**
     * Returns the destinations
     *
     * @return Returns the destinations
     */
    public static Destinations getDestinations() {
        return com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.getDestinations();
    }
	
	public static void setStatusConfigs(String statusName, StatusConfig statusConfig) {
		com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig.setStatusConfigs(statusName, statusConfig);
	}

}
