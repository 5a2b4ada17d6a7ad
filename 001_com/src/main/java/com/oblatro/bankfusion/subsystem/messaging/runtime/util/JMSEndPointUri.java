package com.oblatro.bankfusion.subsystem.messaging.runtime.util;

import com.fennomex.bankfusion.utils.Tracer;

import org.apache.camel.component.jms.JmsEndpoint;

/**
 * Holds the JMS end point that security notifications are sent to (the one whose id the property
 * SecurityNotfJMSEndPointID names), set by the JMS service when it starts.
 */
public final class JMSEndPointUri {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private static String queueEndPointURI;

	private static JmsEndpoint jmsEndPoint;

	private JMSEndPointUri() {
	}

	/**
	 * @return the URI of the end point's queue
	 */
	public static String getQueueEndPointURI() {
		return queueEndPointURI;
	}

	public static void setQueueEndPointURI(String uri) {
		queueEndPointURI = uri;
	}

	/**
	 * @return the end point
	 */
	public static JmsEndpoint getJmsEndPoint() {
		return jmsEndPoint;
	}

	public static void setJmsEndPoint(JmsEndpoint endPoint) {
		jmsEndPoint = endPoint;
	}
}
