package com.oblatro.bankfusion.subsystem.messaging.common.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportImplementorProfile;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;

/**
 * Constants naming the transport kinds. Values are compared as plain strings, so their case and
 * spelling matter.
 */
public interface ITransportProfile {
    public static final String LOCAL_PROFILE = "local";
    public static final String JMS_PROFILE = "jms";
    public static final String TCP_PROFILE = "tcp";
    public static final String HTTP_PROFILE = "http";
    public static final String EMAIL_PROFILE = "email";
	/**
	 * The value is "webSrv", not "wsdl"; configuration must use this exact string.
	 */
	public static final String WSDL_PROFILE = "webSrv";
	public static final String FILE_PROFILE = "file";
	public static final String JMX_PROFILE = "jmx";
	public static final String ESPER_PROFILE = "esper";

    
    /**
     * The internal name for this transport profile
     */
    public String getName();
    public void   setName(String name);
    public String getTransformerProfile();

    /**
     * This method is called by the sender of the <code>message</code> prior to passing the 
     * outgoing message to the specific message sender implementor.
     *
     * This implementation will transform the payload to the format required by the end system.
     *
     */
    public Object createOutgoingMessage(AbstractTransformerProfile transformerProfile, Object message);

    /**
     * This method is called by the receiver of the <code>message</code> prior to invoking the
     * <code>handleMessage()</code> on a messageResponder.
     * This implementation will transform the inbound message from the format in which the endpoint system
     * sent the message to one that the FTBFMS can interpret
     *
     */
    public Object createIncomingMessage(AbstractTransformerProfile transformerProfile, Object message);

    public void setImplementorProfile(TransportImplementorProfile profile);

    /**
     * Used as the key to select the appropriate implementor profile
     *
     */
    public String getTransportTypeIdentifier();

    /**
     * Returns the fully qualified class name of the messageSender
     */
    public String getMessageSenderImplementor();

    /**
     * Returns the fully qualified class name of the messageResponder
     */
    public String getMessageResponderImplementor();
    
    /**
     * Returned as an Integer, so it may be null; callers that unbox it need a value set.
     */
    public Integer getRetryCountOnFailure();

    public void setRetryCountOnFailure(Integer retryCountOnFailure);
    
    
}
