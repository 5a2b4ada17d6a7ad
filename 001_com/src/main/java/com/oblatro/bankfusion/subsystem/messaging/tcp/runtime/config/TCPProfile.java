package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.config;

import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractEndPointProfile;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.camel.Endpoint;
import org.apache.camel.component.mina2.Mina2Endpoint;
import org.apache.camel.component.netty.NettyEndpoint;

/**
 * Profile for a TCP endpoint. Every setting starts at the DEFAULT_ constants below until a setter
 * replaces it, and both ports start at INVALID_PORT.
 */
public class TCPProfile extends AbstractEndPointProfile {

    /**
     * <code>cvsRevision</code> field is used to store current version of the class.
     */
    public static final String cvsRevision = "$Revision: 1.13 $"; // NOPMD
    /**
     * The generated serialVersionUID
     */
    private static final long serialVersionUID = -4844005060252431301L;

    static {
        Tracer.register(cvsRevision);
    }

    /**
     * <code>DEFAULT_SERVICE_CLASS_NAME</code> field is used for storing the default service class of a TCP profile.
     */

    public static final transient String DEFAULT_SERVICE_CLASS_NAME =
            "com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl.DefaultTCPService";

    /**
     * <code>DEFAULT_MAX_CONNECTIONS</code> field is used for storing the default maximum number of connections.
     */
    public static final transient int DEFAULT_MAX_CONNECTIONS = 5;

    /**
     * <code>DEFAULT_MAX_MESSAGE_PROCESSORS</code> field is used for storing the default number of message processor threads per connection.
     */
    public static final transient int DEFAULT_MAX_MESSAGE_PROCESSORS = 1;

    /**
     * <code>DEFAULT_MAX_QUEUE_SIZE</code> field is used for storing the default maximum queue size.
     */
    public static final transient int DEFAULT_MAX_QUEUE_SIZE = 2;

    /**
     * <code>INVALID_PORT</code> field is used for representing a invalid port. Primarily used for declaring invalid ports against the incoming
     * and outgoing port so they can be easiliy identified.
     */
    public static final transient int INVALID_PORT = -1;

    /**
     * <code>DEFAULT_TIMEOUT</code> field is used for storing the default time out for a TCP profile.
     */
    public static final long DEFAULT_TIMEOUT = 5000;

    /**
     * <code>DEFAULT_FILL_QUEUE_TIMEOUT</code> field is used for storing the default time out for a TCP connection in the case of a full queue.
     */
    public static final int DEFAULT_FILL_QUEUE_TIMEOUT = 100;

    /**
     * <code>DEFAULT_WORK_COMPLETION_TIMEOUT</code> field is used for storing the default amount of time to wait for the outgoing messages to be
     * sent in a connection.
     */
    public static final int DEFAULT_WORK_COMPLETION_TIMEOUT = 100;

    /**
     * Stays -1 (INVALID_PORT) until setLocalPort is called, so -1 means no port was configured.
     */
    private int localPort = INVALID_PORT;

    private int remotePort = INVALID_PORT;

    private String remoteHostName;

    private String transformerProfile;

    private String serviceClassName = DEFAULT_SERVICE_CLASS_NAME;

    private long responseTimeoutMilliseconds = DEFAULT_TIMEOUT;

    private int maxMessageProcessorThreadsPerConnection = DEFAULT_MAX_MESSAGE_PROCESSORS;

    private int maxConnections = DEFAULT_MAX_CONNECTIONS;

    private int maxQueueSize = DEFAULT_MAX_QUEUE_SIZE;

    private int fullQueueTimeoutMilliseconds = DEFAULT_FILL_QUEUE_TIMEOUT;

    private int workCompletionTimeoutMilliseconds = DEFAULT_WORK_COMPLETION_TIMEOUT;

    private long requestsReceived = 0L;

    private long responseSent = 0L;

    /**
     * The map is kept as a LinkedHashMap, so its entries keep insertion order.
     */
    private LinkedHashMap<String, TCPProfile> tcpProfileMap;
    
    /**
     * Held as a String, "true" by default, not as a boolean.
     */
    private String listner="true";

	public Map<String, TCPProfile> getTcpProfileMap() {
		return tcpProfileMap;
	}

	public void setTcpProfileMap(Map<String, TCPProfile> tcpProfileMap) {
		// The argument must be a LinkedHashMap or null. Any other Map type throws
		// ClassCastException here.
		this.tcpProfileMap = (LinkedHashMap<String, TCPProfile>) tcpProfileMap;
	}


    /**
     * Method to override <code>toString</code>.
     *
     * @return String
     */
    public String toString() {
        // Message 10600041 takes five arguments in this order: local port, remote host, remote
        // port, transformer profile, service class. Ports are passed as strings, and null fields
        // are passed as null.
        return BankFusionMessages.getFormattedMessage(10600041,
        		new Object[] { Integer.toString(localPort),
        					   remoteHostName,
        					   Integer.toString(remotePort),
        					   transformerProfile,
        					   serviceClassName});
    }
    


    /**
     * Constructor for TCPProfile.
     */
    public TCPProfile() {
        super();
    }

    /**
     * Method for <code>getLocalPort</code>which will return int.
     *
     * @return int
     */
    public int getLocalPort() {

        return this.localPort;
    }

    /**
     * Method for <code>setLocalPort</code> which will return void.
     *
     * @param localPort int
     */
    public void setLocalPort(int localPort) {

        this.localPort = localPort;
    }

    /**
     * Method for <code>getRemoteHostName</code> which will return String.
     *
     * @return String
     */
    public String getRemoteHostName() {

        return this.remoteHostName;
    }

    /**
     * Method for <code>setRemoteHostName</code> which will return void.
     *
     * @param remoteHostName String
     */
    public void setRemoteHostName(String remoteHostName) {

        this.remoteHostName = remoteHostName;
    }

    /**
     * Method for <code>getRemotePort</code>which will return int.
     *
     * @return int
     */
    public int getRemotePort() {

        return this.remotePort;
    }

    /**
     * Method for <code>setRemotePort</code> which will return void.
     *
     * @param remotePort int
     */
    public void setRemotePort(int remotePort) {

        this.remotePort = remotePort;
    }

    /**
     * Method for <code>getTransformerProfile</code> which will return String.
     *
     * @return String
     */
    public String getTransformerProfile() {

        return this.transformerProfile;
    }

    /**
     * Method for <code>setTransformerProfile</code> which will return void.
     *
     * @param transformerProfile String
     */
    public void setTransformerProfile(String transformerProfile) {

        this.transformerProfile = transformerProfile;
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public Object createOutgoingMessage(AbstractTransformerProfile prof, Object transformedObject) {

        // Outgoing objects are turned into bytes by the transformer profile before they go on the
        // socket.
        return prof.toBytes(transformedObject);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createIncomingMessage(AbstractTransformerProfile prof, Object transformedObject) {
        // The incoming object must be a byte[]. Any other type throws ClassCastException.
        return prof.fromBytes((byte[]) transformedObject);
    }

    /**
     * Method for <code>getServiceClassName</code> which will return String.
     *
     * @return String
     */
    public String getServiceClassName() {

        return this.serviceClassName;
    }

    /**
     * Method for <code>setServiceClassName</code> which will return void.
     *
     * @param serviceClassName String
     */
    public void setServiceClassName(String serviceClassName) {

        this.serviceClassName = serviceClassName;
    }

    /**
     * Method for <code>isConnectionShared</code> which will return boolean.
     *
     * @return boolean
     */
    public boolean isConnectionShared() {

        // A connection is shared only when exactly one is allowed. With the default of 5, this
        // returns false.
        return (maxConnections == 1);
    }


    /**
     * Method for <code>getResponseTimeoutMilliseconds</code>which will return long.
     *
     * @return long
     */
    public long getResponseTimeoutMilliseconds() {

        return this.responseTimeoutMilliseconds;
    }

    /**
     * Method for <code>setResponseTimeoutMilliseconds</code> which will return void.
     *
     * @param responseTimeoutMilliseconds long
     */
    public void setResponseTimeoutMilliseconds(long responseTimeoutMilliseconds) {

        this.responseTimeoutMilliseconds = responseTimeoutMilliseconds;
    }

    /**
     * Method for <code>getMaxMessageProcessorThreadsPerConnection</code>which will return int.
     *
     * @return int
     */
    public int getMaxMessageProcessorThreadsPerConnection() {

        return this.maxMessageProcessorThreadsPerConnection;
    }

    /**
     * Method for <code>setMaxMessageProcessorThreadsPerConnection</code> which will return void.
     *
     * @param maxMessageProcessorThreads int
     */
    public void setMaxMessageProcessorThreadsPerConnection(int maxMessageProcessorThreads) {

        this.maxMessageProcessorThreadsPerConnection = maxMessageProcessorThreads;
    }

    /**
     * Method for <code>getMaxConnections</code>which will return int.
     *
     * @return int
     */
    public int getMaxConnections() {

        return this.maxConnections;
    }

    /**
     * Method for <code>setMaxConnections</code> which will return void.
     *
     * @param maxConnections int
     */
    public void setMaxConnections(int maxConnections) {

        this.maxConnections = maxConnections;
    }

    /**
     * Method for <code>getMaxQueueSize</code>which will return int.
     *
     * @return int
     */
    public int getMaxQueueSize() {

        return this.maxQueueSize;
    }

    /**
     * Method for <code>setMaxQueueSize</code> which will return void.
     *
     * @param maxQueueSize int
     */
    public void setMaxQueueSize(int maxQueueSize) {

        this.maxQueueSize = maxQueueSize;
    }

    /**
     * @return int
     */
    public int getFullQueueTimeoutMilliseconds() {
        return fullQueueTimeoutMilliseconds;
    }

    /**
     * Method for <code>getWorkCompletionTimeoutMilliseconds</code>which will return int.
     *
     * @return int
     */
    public int getWorkCompletionTimeoutMilliseconds() {
        return workCompletionTimeoutMilliseconds;
    }

    /**
     * Method for <code>setFullQueueTimeoutMilliseconds</code> which will return void.
     *
     * @param fullQueueTimeoutMilliseconds int
     */
    public void setFullQueueTimeoutMilliseconds(int fullQueueTimeoutMilliseconds) {
        this.fullQueueTimeoutMilliseconds = fullQueueTimeoutMilliseconds;
    }

    /**
     * Method for <code>setWorkCompletionTimeoutMilliseconds</code> which will return void.
     *
     * @param workCompletionTimeoutMilliseconds int
     */
    public void setWorkCompletionTimeoutMilliseconds(int workCompletionTimeoutMilliseconds) {
        this.workCompletionTimeoutMilliseconds = workCompletionTimeoutMilliseconds;
    }


	/**
	 * {@inheritDoc}
	 */
	public String getTransportTypeIdentifier() {
	    // The transport is always identified as "tcp".
	    return "tcp";
	}

	public long getRequestsReceived() {
		return requestsReceived;
	}

	public void updateRequestCount(){
		// Both counters start at zero for each profile instance and are never reset here.
		this.requestsReceived++;
	}

	public long getResponsesSent() {
		return responseSent;
	}

	public void updateResponseCount(){
		this.responseSent++;
	}

	public void populateData() {

		this.getEndPoint();

}

	 /**
	  * Each call to getHost, getPort or getTimeOut overwrites this field with the current
	  * endpoint.
	  */
	 private Endpoint endPoint;
	 
	/**
	 * Returns null when the endpoint is neither Mina2 nor Netty, including when it is null.
	 */
	public String getHost(){
		endPoint=this.getEndPoint();
		String host=null;
		 if(endPoint instanceof Mina2Endpoint){
			 host= ((Mina2Endpoint) endPoint).getConfiguration().getHost();
		 }else if(endPoint instanceof NettyEndpoint){
			 host= ((NettyEndpoint) endPoint).getConfiguration().getHost();
		 }
		return host;
		
	}
	
	
	public int getPort(){
		endPoint=this.getEndPoint();
		// Falls back to -1, the same value as INVALID_PORT, for any other endpoint type.
		int port=-1;
		 if(endPoint instanceof Mina2Endpoint){
			 port= ((Mina2Endpoint) endPoint).getConfiguration().getPort();
			 
		 }else if(endPoint instanceof NettyEndpoint){
			 port= ((NettyEndpoint) endPoint).getConfiguration().getPort();
		 }
		return port;
	}
	
	public long getTimeOut(){
		endPoint=this.getEndPoint();
		// Returns 0 for other endpoint types. Mina2 reports its timeout but Netty reports its
		// connect timeout, so the meaning depends on the transport.
		long timeout=0;
		 if(endPoint instanceof Mina2Endpoint){
			 timeout= ((Mina2Endpoint) endPoint).getConfiguration().getTimeout();
			 
		 }else if(endPoint instanceof NettyEndpoint){
			 timeout= ((NettyEndpoint) endPoint).getConfiguration().getConnectTimeout();
		 }
		return timeout;
	}

	public String getListner() {
		return listner;
	}

	public void setListner(String listner) {
		this.listner = listner;
	}

}
