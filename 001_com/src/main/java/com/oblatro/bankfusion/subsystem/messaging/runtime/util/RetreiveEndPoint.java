package com.oblatro.bankfusion.subsystem.messaging.runtime.util;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.component.jms.JmsEndpoint;

/**
 * The JMS end points of the Camel context, by end point id, filled by the JMS service when it starts.
 */
public final class RetreiveEndPoint {

	public static final String cvsRevision = "$Revision: 1.1 $";

	static {
		Tracer.register(cvsRevision);
	}

	private static final Map<String, JmsEndpoint> END_POINTS = new ConcurrentHashMap<String, JmsEndpoint>();

	private RetreiveEndPoint() {
	}

	/**
	 * @return the end points by id; callers add to it
	 */
	public static Map<String, JmsEndpoint> getEndPoints() {
		return END_POINTS;
	}
}
