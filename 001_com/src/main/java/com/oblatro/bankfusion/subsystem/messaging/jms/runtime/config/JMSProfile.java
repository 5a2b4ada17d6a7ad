package com.oblatro.bankfusion.subsystem.messaging.jms.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractEndPointProfile;
import com.fennomex.bankfusion.core.IReorganisable;

import java.util.LinkedHashMap;

import javax.jms.Session;

import org.apache.camel.component.jms.JmsEndpoint;

/**
 * The profile class for JMS endpoints
 */
public class JMSProfile extends AbstractEndPointProfile implements IReorganisable {

    /**
     * invalidDestination, requestDestination and providerName have no default and can stay null
     * after reorganise.
     */
    private String requestDestination;
    private String responseDestination;
    private String invalidDestination;
    private String providerName;
    private String requestMessageSelector;
    private String transformerProfile;
    /**
     * reorganise sets listen back to FALSE if it has been set to null.
     */
    private Boolean listen = Boolean.FALSE; 
    private Boolean transacted;
    private String listenerName;
    /**
     * Transient fields are not written when the profile is serialized.
     */
    private transient JMSProviderProfile jmsProvider;
    private transient Session invalidDestSession;
    private String initialPoolSize;
    private String maxPoolSize;
    private Boolean serviceRunning;
    private LinkedHashMap<String, JMSProfile> jmsProfileMap;
    private String queueJNDIName;
    private String queueConnFactJNDIName;
    
    /**
     * Replaces null with a default for listen, transacted, transformerProfile,
     * requestMessageSelector and responseDestination. Running it again changes nothing.
     */
    @Override
    public void reorganise() {
        if (listen == null) {
            listen = Boolean.FALSE;
        }
        if (transacted == null) {
            transacted = Boolean.FALSE;
        }
        if (transformerProfile == null) {
            transformerProfile = "";
        }
        if (requestMessageSelector == null) {
            requestMessageSelector = "";
        }
        if (responseDestination == null) {
            responseDestination = "";
        }
    }

    /**
     * Returns the <code>invalidDestination</code> field for this listener
     * @return <code>String</code>
     */
    public String getInvalidDestination() {
        return invalidDestination;
    }

    /**
     * Returns the <code>requestDestination</code> field for this listener
     * @return <code>String</code>
     */
    public String getRequestDestination() {
        return requestDestination;
    }

    /**
     * Returns the <code>responseDestination</code> field for this listener
     * @return <code>String</code>
     */
    public String getResponseDestination() {
        return responseDestination;
    }

    /**
     * Set the <code>invalidDestination</code> field for this listener
     * @param invalidDestination
     */
    public void setInvalidDestination(String invalidDestination) {
        this.invalidDestination = invalidDestination;
    }

    /**
     * Does nothing; there is nothing to close down.
     */
    public void closedown() {
    }

    /**
     * Set the <code>requestDestination</code> field for this listener
     * @param requestDestination
     */
    public void setRequestDestination(String requestDestination) {
        this.requestDestination = requestDestination;
    }

    /**
     * Sets the <code>responseDestination</code> field for this listener
     * @param responseDestination
     */
    public void setResponseDestination(String responseDestination) {
        this.responseDestination = responseDestination;
    }

    /**
     * toString of the values of this listener
     * @return <code>String</code>
     */
    @Override
    public String toString() {
        // Destinations or a selector that are unset appear as "null" in the text.
        return "Request Dest: " + this.getRequestDestination() + ", " + "Response Dest: "
                + this.getResponseDestination() + ", " + "Invalid Dest: " + this.getInvalidDestination() + ", "
                + "Message Selector: " + this.getRequestMessageSelector();
    }

    /**
     * Returns the <code>name</code> field for this listener
     * @return <code>String</code>
     */
    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Returns the <code>JMSProvider</code> that this inbound JMS listener uses
     * @return <code>JMSProvider</code>
     */
    public JMSProviderProfile getJMSProvider() {
        if (jmsProvider == null) {
            return null;
        }
        return jmsProvider;
    }

    /**
     * Returns the invalid session for this listener
     * @return <code>Session</code>
     */
    public Session getInvalidDestSession() {
        return invalidDestSession;
    }

    /**
     * Sets the invalid destination <code>Session</code> for the queue
     * represented by this listener
     * @param invalidDestSession
     * <code>Session</code>
     */
    public void setInvalidDestSession(Session invalidDestSession) {
        this.invalidDestSession = invalidDestSession;
    }

    /**
     * Reports if this listener is running
     * @return <code>boolean</code>
     */
    public boolean isServiceRunning() {
        // A status that was never set reads as not running.
        return Boolean.TRUE.equals(serviceRunning);
    }

    /**
     * Sets the running status for this listener
     * @param serviceStarted
     *            <code>boolean</code>
     */
    public void setServiceStarted(boolean serviceStarted) {
        // Stores the value boxed, so afterwards serviceRunning is never null.
        this.serviceRunning = serviceStarted;
    }
    
    /**
     * Get the transformer Profile Name
     * @return <code>TransformerProfile</code>
     */
    @Override
    public String getTransformerProfile() {
        return this.transformerProfile;
    }
    
    /**
     * Sets the transformer Profile Name
     */
    public void setTransformerProfile(String transformerProfile) {
        this.transformerProfile = transformerProfile;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    /**
     * Get the message selector string
     * @return <code>String</code>
     */
    public String getRequestMessageSelector() {
        // This is "" rather than null once reorganise has run.
        return requestMessageSelector;
    }

    public Boolean getListen() {
        return listen;
    }

    public void setListen(Boolean listen) {
        this.listen = listen;
    }

    public Boolean getTransacted() {
        return transacted;
    }

    public void setTransacted(Boolean transacted) {
        this.transacted = transacted;
    }

    @Override
    public String getTransportTypeIdentifier() {
        return "jms";
    }    

    /**
     * Set the name of this listener
     * @param listenerName
     *            <code>String</code>
     */
    public void setListenerName(String listenerName) {
        this.listenerName = listenerName;
    }

    /**
     * Returns the name for this listener
     * @return <code>String</code>
     */
    public String getListenerName() {
        return this.listenerName;
    }

    public String getInitialPoolSize() {
        return initialPoolSize;
    }

    public void setInitialPoolSize(String initialPoolSize) {
        this.initialPoolSize = initialPoolSize;
    }

    public String getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(String maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public void setRequestMessageSelector(String requestMessageSelector) {
        this.requestMessageSelector = requestMessageSelector;
    }
    
    public JmsEndpoint getJMSEndPoint(){
        return (JmsEndpoint) getEndPoint();
    }
    
    public String getJMSDestinationOption(){
        // Always "" in this class.
        return "";
    }

    public LinkedHashMap<String, JMSProfile> getJmsProfileMap() {
        return jmsProfileMap;
    }

    public void setJmsProfileMap(LinkedHashMap<String, JMSProfile> jmsProfileMap) {
        this.jmsProfileMap = jmsProfileMap;
    }

    public String getQueueJNDIName() {
        return queueJNDIName;
    }

    public void setQueueJNDIName(String queueJNDIName) {
        this.queueJNDIName = queueJNDIName;
    }

    public String getQueueConnFactJNDIName() {
        return queueConnFactJNDIName;
    }

    public void setQueueConnFactJNDIName(String queueConnFactJNDIName) {
        this.queueConnFactJNDIName = queueConnFactJNDIName;
    }

    /**
     * The endpoint must be a JmsEndpoint, or the cast fails. This overwrites the request
     * destination, the transacted flag, the response destination and the listener name.
     */
    public void populateData(){
        JmsEndpoint jmsEndPoint = getJMSEndPoint();
        requestDestination = jmsEndPoint.getDestinationName();
        transacted = jmsEndPoint.isTransacted();
        responseDestination = jmsEndPoint.getReplyTo();
        // listen is set to true only for the InOnly and InOut patterns. Any other pattern leaves
        // the previous value.
        if(jmsEndPoint.getExchangePattern().toString().equals("InOnly") || 
                jmsEndPoint.getExchangePattern().toString().equals("InOut")){
            listen = true;                        
        }
        // For example, destination "ORDERS.IN" gives "JMS Listener: Destination: ORDERS.IN".
        listenerName = "JMS Listener: Destination: " + getRequestDestination();
        // This turns a null reply-to into "" and fills any other nulls it covers.
        reorganise();
    }
   
 }
