package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

/**
 * The profile class for JMX endpoints
 */
public class JMXProfile extends AbstractTransportProfile {

    /**
     * CVS revision information for this file.
     */
    public static final String cvsRevision = "$Revision: 1.5 $";
    /**
     * Register the version of the file with the tracing system.
     */
    static {
        // Registers the revision string once, when the class loads.
        Tracer.register (cvsRevision); }

    private String host;
    private Integer port;
    private String connectorType;

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * Gets the connector address to use based on the connector type,
     * URL and port. For example using the 'rmi' connector type, a URL
     * of localhost and a port of 9876, the following is returned:
     * service:jmx:rmi://localhost:9876
     * @return
     *         <code>String</code>
     */
    public String getConnectorAddress() {
        return "service:jmx:" + connectorType + "://" + host + ":" + port;
    }

    @Override
    public String toString() {
        // This is the same text as getConnectorAddress.
        return "service:jmx:" + connectorType + "://" + host + ":" + port;
    }

    @Override
    public String getName() {
        // The message arguments are connector type, host and port, in that order.
        return BankFusionMessages.getFormattedMessage(
                10600043, new Object[] {connectorType, host, port });
    }

    public String getConnectorType() {
        return connectorType;
    }

    public void setConnectorType(String connectorType) {
        this.connectorType = connectorType;
    }

    /**
     * Null means this transport uses no transformer profile.
     */
    @Override
    public String getTransformerProfile() {
        // No transformer for this transport
        return null;
    }

    @Override
    public String getTransportTypeIdentifier() {
        return "jmx";
    }
}
