package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl;

import com.oblatro.bankfusion.gateway.tcp.TCPListener;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.AbstractTransportProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingConfig;
import com.oblatro.bankfusion.subsystem.thread.BFThreadFactory;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.messaging.config.TransportList;
import com.fennomex.bankfusion.messaging.tcp.ITCPService;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.camel.CamelContext;
import org.apache.camel.Route;
import org.apache.camel.component.mina2.Mina2Endpoint;
import org.apache.camel.component.netty.NettyConsumer;
import org.apache.camel.component.netty.NettyEndpoint;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps per-address listeners and services, and the open connections of each service. Listeners
 * are always keyed by a "localhost:port" address.
 */
public class TCPMessagingManager {

	public static final String cvsRevision = "$Revision: 1.5 $";
	private static final transient Log logger = LogFactory.getLog(TCPMessagingManager.class.getName());
	public static final String LOCAL_HOST_SERVICE = "localhost";
	private Hashtable listeners = new Hashtable();
	private Hashtable services = new Hashtable();
	private Hashtable connections = new Hashtable();
	private Thread listenerThread;
	/**
	 * Static, so it is shared by every instance. Once any Netty consumer has been stopped,
	 * startRoute restarts every Netty consumer, whatever its route status.
	 */
	private static boolean isConsumerStoped = false;

	static {
		Tracer.register(cvsRevision);
	}

	/**
	 * Creates a new <code>TCPMessagingManager</code> object.
	 * Listener profiles are read from the messaging configuration.
	 * @param s Transport list (not used).
	 */
	public TCPMessagingManager(final TransportList s) {
		// Only TCPProfiles with a Mina2Endpoint whose listener flag is "true" (any case) get a
		// localhost listener on the profile's port. A failure is logged and the remaining profiles
		// are still tried.
		ITransportProfile profile = null;
		TCPProfile tcpProfile = null;
		ITCPService service = null;
		final Map camelProfileMap = MessagingConfig.getCamelProfileInfo();
		if(camelProfileMap != null && camelProfileMap.size() != 0) {
			if(!camelProfileMap.isEmpty()) {
				final Iterator it1 = camelProfileMap.values().iterator();
				while(it1.hasNext()) {
					final AbstractTransportProfile epProfile = (AbstractTransportProfile) it1.next();
					if(epProfile instanceof TCPProfile) {
						tcpProfile = (TCPProfile) epProfile;
						final String endPointID = tcpProfile.getEndPointID();
						if(tcpProfile.getEndPoint() instanceof Mina2Endpoint) {
							String listener = tcpProfile.getListner();
							if(listener.equalsIgnoreCase("true")) {

								try {
									service = createService(tcpProfile, LOCAL_HOST_SERVICE, tcpProfile.getPort());
									startService(service, tcpProfile.getPort());
								} catch (Exception e) {
									String message = BankFusionMessages.getInstance().getFormattedEventMessage(
											10600069, new Object[] {tcpProfile.getName(), e},
											null, true);
									logger.error(message);
								}
							}
						}
					}
				}
			}
		}
		// Netty routes are run by Camel, so they are started here rather than given a TCPListener.
		final CamelContext camelContext = MessagingConfig.getCamelContext();
		if(camelContext != null) {
			final List<Route> routes = camelContext.getRoutes();
			for (Iterator iterator = routes.iterator(); iterator.hasNext();) {
				final Route route = (Route) iterator.next();
				if(route.getEndpoint() instanceof NettyEndpoint) {
					startRoute(camelContext,route);
				}
			}

		}

	}

	/**
	 *  Method to start camel TCP routes if not started.
	 *
	 */
	private static void startRoute(final CamelContext camelContext, final Route route){
		// Starts the consumer directly even when the route reports started, if an earlier
		// suspendRoute stopped one.
		if(!camelContext.getRouteStatus(route.getId()).isStarted() || isConsumerStoped) {
			try {
				((NettyConsumer) route.getConsumer()).start();
			}
			catch (Exception e) {
				final String eMessage = BankFusionMessages.getFormattedMessage(10600069,new Object[] {route.getEndpoint().getEndpointKey()});
				logger.error(eMessage, e);
				TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600069,
						new Object[] {route.getEndpoint().getEndpointKey()}, logger);
			}
		}
	}

	/**
	 * Shuts down all listeners.
	 */
	public void stop() {
		// Copies the keys because removeService removes entries from listeners. Iterating the
		// Hashtable key set directly would fail with ConcurrentModificationException.
		final List keys = new ArrayList(listeners.keySet());
		Iterator iterator = keys.iterator();
		String key = null;

		while (iterator.hasNext()) {
			key = (String) iterator.next();
			removeService(key);
		}
		stopTCPRoutes();
	}

	/**
	 * Stop TCP camel routes
	 */
	public static void stopTCPRoutes() {
		final CamelContext camelContext = MessagingConfig.getCamelContext();
		if(camelContext != null) {
			final List<Route> routes = camelContext.getRoutes();
			for (Iterator iterator = routes.iterator(); iterator.hasNext();) {
				final Route route = (Route) iterator.next();
				if(route.getEndpoint() instanceof NettyEndpoint) {
					suspendRoute(camelContext,route);
				}
			}

		}
	}

	/**
	 * Method to stop the Camel route if started.
	 *
	 */
	private static void suspendRoute(final CamelContext camelContext, final Route route) {
		if(camelContext.getRouteStatus(route.getId()).isStarted()) {
			try {
				((NettyConsumer) route.getConsumer()).stop();
				// Set only after a successful stop, so a failed stop does not force restarts.
				isConsumerStoped = true;
			}
			catch (Exception e) {
				logger.error(e.getMessage());
			}			
		}
	}

	/**
	 * Writes a <code>String</code> to the log.
	 * @param s A <code>String</code> to write to the log.
	 */
	protected synchronized void log(final String s) {
		logger.info(s);
	}

	/**
	 * Writes an <code>Object</code> to the log.
	 * @param o An <code>Object</code> to write to the log.
	 */
	protected void log(final Object o) {
		log(o.toString());
	}

	/**
	 * Retrieves the service at a given host and port.
	 * @param host A <code>String</code> containing the host name.
	 * @param port An <code>int</code> containing the port number.
	 * @return A <code>TCPService</code> object.
	 */
	public synchronized ITCPService getService(final String host, final int port) {
		return (ITCPService) services.get(createAddress(host, port));
	}

	/**
	 * Creates a service at a given host and port.
	 * @param p a <code>TCPProfile</code> containing the service class name.
	 * @param host A <code>String</code> containing the host name.
	 * @param port An <code>int</code> containing the port number.
	 * @return The new TCP service.
	 */
	public synchronized ITCPService createService(final TCPProfile p, final String host, final int port) {
		if (logger.isDebugEnabled()) {
			logger.debug("Creating TCP service for class : " + p.getServiceClassName());
		}
		// The profile must be set before addService, which reads the maximum connections from it.
		final ITCPService s = (ITCPService) BankFusionClassLoader.getInstance(p.getServiceClassName());
		s.setTCPProfile(p);
		addService(s, host, port);
		return s;
	}

	/**
	 * Adds an existing service at a given host and port.
	 * @param s a <code>TCPService</code> object.
	 * @param host A <code>String</code> containing the host name.
	 * @param port An <code>int</code> containing the port number.
	 */
	public synchronized void addService(final ITCPService s, final String host, final int port) {
		final String address = createAddress(host, port);
		// A duplicate address raises an event. If that call returns, the new service replaces the
		// earlier one.
		if (services.get(address) != null) {
			TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(
					10300025, new Object[] {"Address \"" + address + "\" already in use."}, logger);
		}
		services.put(address, s);
		// The size is only the initial capacity of the set. The connection limit is enforced in
		// addConnection, and a negative maximum makes HashSet throw.
		connections.put(s, new HashSet(s.getTCPProfile().getMaxConnections()));
	}

	/**
	 * Starts listening for connections at a given port.
	 * @param s a <code>TCPService</code>
	 * @param port An <code>int</code> containing the port number.
	 */
	public void startService(final ITCPService s, final int port) {

		final String address = createAddress(LOCAL_HOST_SERVICE, port);
		log("Starting TCP listener service for transport \"" + s.getTCPProfile().getEndPointID() + "\" on " + address);
		final TCPListener listener = new TCPListener(this, port, s);
		listeners.put(address, listener);
		// listenerThread holds only the thread from the most recent call. removeService and
		// removeServiceAndConnections pass this field to stopListening.
		listenerThread = BFThreadFactory.getInstance().getNewThread(listener);
		listenerThread.start();
	}

	/**
	 * Removes a service from a given address
	 * @param address A <code>String</code> containing the address.
	 */
	public synchronized void removeService(final String address) {
		final TCPListener listener = (TCPListener) listeners.get(address);
		if (listener == null) {
			return;
		}
		listener.stopListening(listenerThread);
		listeners.remove(address);
		// The service must be taken from services before its connections entry can be found and
		// dropped.
		final Object service = services.remove(address);
		connections.remove(service);
		log("Stopping service " + service.getClass().getName() + " on " + address);
	}

	/**
	 * Removes a service from a given address, and also closes all connections.
	 * @param address A <code>String</code> containing the address.
	 */
	public synchronized void removeServiceAndConnections(final String address) {
		final TCPListener listener = (TCPListener) listeners.get(address);
		if (listener == null) {
			return;
		}
		listener.stopListening(listenerThread);
		listeners.remove(address);
		final Object service = services.remove(address);
		final Set serviceConns = (Set) connections.get(service);
		// Works on a snapshot because removeConnection removes each connection from this same set.
		final Object[] conns = serviceConns.toArray();
		for(int i=0;i<conns.length;i++) {
			final TCPConnection conn = (TCPConnection)conns[i];
			removeConnection(conn,(ITCPService)service);
		}
		connections.remove(service);
		log("Stopping service " + service.getClass().getName() + " on " + address);
	}

	/**
	 * Creates an address from a host name and a port number.
	 * @param host A <code>String</code> containing the host name.
	 * @param port An <code>int</code> containing the port number.
	 * @return A <code>String</code> representation of the address.
	 */
	private String createAddress(final String host, final int port) {
		// For example, host "localhost" and port 5000 give "localhost:5000".
		return host + ":" + Integer.toString(port);
	}

	/**
	 * Adds a connection to an existing Messaging TCP service.
	 * @param s a <code>Socket</code> representing a new connection.
	 * @param service a <code>TCPService</code> representing the service handling the connection.
	 * @return the new connection, or null if the connection was refused.
	 */
	public synchronized TCPConnection addConnection(final Socket s, final ITCPService service) {
		// The service must have been registered through addService, otherwise serviceConns is
		// null. With a maximum of 0, every connection is refused.
		final Set serviceConns = (Set) connections.get(service);
		if (serviceConns.size() >= service.getTCPProfile().getMaxConnections()) {
			try {
				final PrintWriter out = new PrintWriter(s.getOutputStream());
				out.print("Connection refused; server is busy; please try again later.\r\n");
				out.flush();
				s.close();

				log("TCPConnection refused to " + s.getInetAddress().getHostAddress() + ":" + s.getPort() + ": max connections reached.");
			} catch (IOException e) {
				log(e);
			}
			// Callers must handle null; the socket has already been closed.
			return null;
		}

		final TCPConnection c = new TCPConnection((com.fennomex.bankfusion.messaging.tcp.TCPMessagingManager) this, s, service);
		final Thread tcpConnThread = BFThreadFactory.getInstance().getNewThread(c);
		// Added before the thread starts, so the connection is already in the set if its thread
		// soon calls removeConnection.
		serviceConns.add(c);
		log("Connected to " + s.getInetAddress().getHostAddress() + ":" + s.getPort() + " on port " + s.getLocalPort() + " for service "
				+ service.getClass().getName());
		tcpConnThread.start();
		return c;
	}

	/**
	 * Removes a connection from the connection pool.
	 * @param c a <code>TCPConnection</code> to remove.
	 * @param s a <code>TCPService</code> representing the service for the connection.
	 */
	public synchronized void removeConnection(final TCPConnection c, final ITCPService s) {
		final Set serviceConns = (Set) connections.get(s);
		// Accepts a null connection or an unregistered service. The client is closed before it
		// leaves the set.
		if(null != c){
			c.closeClient();
		}
		if(null != serviceConns){
		serviceConns.remove(c);
		}
		if(null != c){
			log("TCPConnection to " + c.getClientAddress() + ":" + c.getClientPort() + " closed.");
		}
	}

	/**
	 * Returns the first connection of the given service.
	 * @return a <code>TCPConnection</code>, or null if the service has none.
	 */
	public TCPConnection getConnection(final ITCPService service) {
		// Not synchronized. The HashSet gives no order, so "first" is whichever connection it
		// returns first.
		final Set serviceConns = (Set) connections.get(service);
		Iterator i=null;
		i = serviceConns.iterator();
		if (i.hasNext()) {

			return (TCPConnection) i.next();

		}
		return null;
	}
}
