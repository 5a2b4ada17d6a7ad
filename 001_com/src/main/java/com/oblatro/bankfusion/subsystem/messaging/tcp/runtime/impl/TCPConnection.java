/*
 * Serves one accepted client socket: run hands it to the service's serve loop and, when that loop
 * ends, waits for queued work to drain, deregisters it from the manager and closes the socket.
 * Each incoming message becomes a command request, throttled by a fair semaphore sized from the
 * profile's max queue size; a permit comes back only through releaseLock, so whatever handles the
 * command must call it. Outgoing writes hold the socket's monitor, and synchronous sends park a
 * ResponseWaiter in a table keyed by a correlation id taken from the service, which the waiter's
 * timeout or unRegisterHandler removes again.
 */
package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl;

import com.jamonapi.MonitorFactory;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingAuditHelper;
import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.boundary.outward.BankFusionSocketSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.tcp.ITCPService;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLTransformerProfile;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TCPConnection implements Runnable {

	public static final String cvsRevision = "$Revision: 1.7 $";

	private static final Log LOG = LogFactory.getLog(TCPConnection.class.getName());

	private final TCPMessagingManager tcpManager;

	private final Socket client;

	private final ITCPService service;

	/**
	 * Correlation id to ResponseWaiter; Hashtable throws NullPointerException on a null key, so a
	 * send with a handler needs a non-null correlation id from the service.
	 */
	private final Hashtable correlations = new Hashtable();

	/**
	 * Holds a thread name for each dispatched message; run's cleanup waits until this list is
	 * empty, so every added entry has to be removed once its command finishes.
	 */
	private final LinkedList<String> completeList = new LinkedList<String>();

	private final long responseTimeout;

	private final TCPProfile prof;

	private BufferedReader bufferedReader = null;
	private DataInputStream dataInputStream = null;

	static {
		Tracer.register(cvsRevision);
	}

	// this is to make fixed number of incoming messages to be processed based
	// on max queue size.
	private Semaphore semaphore = null;

	public TCPConnection(TCPMessagingManager tcpManager, Socket client, ITCPService service) {
		this.tcpManager = tcpManager;
		this.client = client;
		this.service = service;

		prof = service.getTCPProfile();
		responseTimeout = prof.getResponseTimeoutMilliseconds();
		// Fair, so blocked callers get permits in arrival order; with a max queue size of 10, ten
		// messages can be dispatched before an eleventh caller blocks until releaseLock is called.
		semaphore = new Semaphore(prof.getMaxQueueSize(), true);

		// Adds one hit to a monitor whose key combines the client's host address and the response
		// timeout.
		MonitorFactory.add("TCPConnection:" + client.getInetAddress().getHostAddress() + "RT("
				+ responseTimeout + ") ", "N", 1.0);

	}

	public void run() {
		try {
			try {
				// Blocks for the life of the connection; any exception is logged as a formatted
				// event message and not rethrown, so cleanup still runs.
				service.serve((com.fennomex.bankfusion.messaging.tcp.TCPConnection) this);
			} catch (Exception e) {
				String message = BankFusionMessages.getInstance().getFormattedEventMessage(
						10600068, new Object[] { e }, null,
						true);
				LOG.error(message);

			}

		} finally {
			/** Graceful cleanup */
			blockUntilAllWorkCompleted();
			tcpManager.removeConnection((com.fennomex.bankfusion.messaging.tcp.TCPConnection) this, service);

			// closing ths socket after All commands created is completed for
			// this socket
			synchronized (client) {
				BankFusionSocketSupport.close(client);
			}
		}
	}

	public void queueIncomingMessage(Object message) {
		// The message, this connection and, when the thread has one, the message GUID travel in
		// the command's data map.
		ICommandRequest commandHelper = new CommandHelper(137);
		commandHelper.getData().put("437", message);
		commandHelper.getData().put("436", this);
		if (BankFusionThreadLocal.getMessageGUID() != null) {
			commandHelper.getData().put(
					"379",
					BankFusionThreadLocal.getMessageGUID());
		}
		// Taken before dispatch and uninterruptibly, so an interrupt cannot bypass the queue
		// limit.
		semaphore.acquireUninterruptibly();
		executeCommand(commandHelper);
		// Recorded only after executeCommand returns.
		getWorkProcessList().add(Thread.currentThread().getName());
	}

	public void releaseLock() {
		semaphore.release();
	}

	public String getClientAddress() {
		return client.getInetAddress().getHostAddress();
	}

	public int getClientPort() {
		return client.getPort();
	}

	public InputStream getInputStream() {
		return BankFusionSocketSupport.getInputStream(client);
	}

	public OutputStream getOutputStream() {
		return BankFusionSocketSupport.getOutputStream(client);
	}

	public Object sendMessageSynch(Object message) {
		ResponseWaiter handler = new ResponseWaiter(responseTimeout);
		sendMessageASynch(message, handler);
		return handler.getResponseSynch();
	}

	public void sendMessageASynch(Object message, ResponseWaiter handler) {
		// Serializes writers on this socket with each other and with the final close; a closed
		// socket makes the send a silent no-op.
		synchronized (client) {
			if (client.isClosed()) {
				return;
			}
			Object correlationId = null;
			// Registered before the write so a fast reply already finds its waiter; async sends
			// without a handler skip correlation and audit with a null id.
			if (handler != null) {
				correlationId = service.getCorrelationId(message);
				registerHandler(correlationId, handler);
			}

			// In server-start mode the thread's channel is set from the profile before the
			// outgoing message is audited.
			if (((Object) MessagingManager.getInvocationMode()).equals(IInvocationMode.SERVER_START)) {
				setChannelId4TcpTxns(prof);
				MessagingAuditHelper.audit(null, message, correlationId, "OUT");
			}

			service.writeMessage(message, getOutputStream());
		}
	}

	private synchronized void registerHandler(final Object correlationId, ResponseWaiter handler) {
		correlations.put(correlationId, handler);
		// Removes the entry when the waiter times out, so expired waiters do not stay in the
		// table.
		handler.addTimeoutListener(new ResponseWaiter.ITimeoutListener() {
			public void onTimeout() {
				unRegisterHandler(correlationId);
			}
		});
		logCorrelations("Register waiter for " + correlationId);
	}

	public synchronized ResponseWaiter unRegisterHandler(Object correlationId) {
		ResponseWaiter waiter = (ResponseWaiter) correlations.remove(correlationId);
		logCorrelations("Unregister waiter for " + correlationId);
		return waiter;
	}

	private synchronized void logCorrelations(String message) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(message + "\n" + correlations.toString());
		}
	}

	private Object executeCommand(ICommandRequest commandHelper) {
		// Server-start mode runs the command in this process; any other mode goes through
		// executeCommandSync.
		if (((Object) MessagingManager.getInvocationMode()).equals(IInvocationMode.SERVER_START)) {
			return MessagingManager.getInstance().executeCommandLocally(commandHelper);
		}
		return MessagingManager.getInstance().executeCommandSync(commandHelper);
	}

	protected BufferedReader getBufferedReader() {

		// Created once and reused, so bytes it has buffered ahead are not lost between readLine
		// calls.
		if (bufferedReader == null) {
			bufferedReader = BankFusionIOSupport.createBufferedReader(getInputStream());
		}
		return bufferedReader;
	}

	public DataInputStream getDataInputStream() {

		if (dataInputStream == null) {
			dataInputStream = BankFusionIOSupport.createDataInputStream(getInputStream());
		}
		return dataInputStream;
	}

	public Object readObject() {
		// A new ObjectInputStream per call reads a fresh stream header each time; the filter
		// limits deserialization to the classes in MESSAGE_CLASSES.
		ObjectInputStream in = BankFusionIOSupport.createObjectInputStream(getInputStream());
		in.setObjectInputFilter(BankFusionIOSupport.MESSAGE_CLASSES);
		return BankFusionIOSupport.readObject(in);
	}

	public String readLine() {
		return BankFusionIOSupport.readLine(getBufferedReader());
	}

	public void read(InputStream inputStream, byte[] bytes) {
		BankFusionIOSupport.read(getInputStream(), bytes);
	}

	public void readFully(InputStream inputStream, byte[] bytes) {
		BankFusionIOSupport.read(getInputStream(), bytes);
	}

	public void readFully(InputStream inputStream, byte[] bytes, int offset, int length) {
		BankFusionIOSupport.read(getInputStream(), bytes, offset, length);
	}

	public TCPMessagingManager getTcpManager() {
		return tcpManager;
	}

	public Socket getClient() {
		return client;
	}

	public ITCPService getService() {
		return service;
	}

	public Hashtable getCorrelations() {
		return correlations;
	}

	public long getResponseTimeout() {
		return responseTimeout;
	}

	public TCPProfile getProf() {
		return prof;
	}

	public LinkedList getWorkProcessList() {
		return completeList;
	}

	private void blockUntilAllWorkCompleted() {
		// Polls the list every 100 ms and returns only once it is empty; an interrupt restores the
		// thread's flag and polling continues.
		int size = 0;
		size = completeList.size();
		while (size > 0) {
			try {
				Thread.sleep(100);
				Thread.yield();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// checking the pending threads(tasks)
			size = completeList.size();

		}

	}

	public void closeClient() {

		try {
			// An IOException is logged, not rethrown.
			client.close();
		} catch (IOException exeception) {
			LOG.error("ERROR in closing client socket :" + exeception.getMessage());
		}
	}

	/**
	 * Sets the thread-local channel id from the transformer profile of the
	 * given TCP profile.
	 * 
	 * @param profile
	 *            TCPProfile
	 */
	public void setChannelId4TcpTxns(TCPProfile profile) {
		// A null profile, a transformer name with no match, or a transformer type other than XML
		// or byte stream leaves the thread's channel unchanged.
		if (profile != null) {
			AbstractTransformerProfile tProfile = MessagingConfig.getTransformerProfiles()
					.getProfileByName(profile.getTransformerProfile());
			if (tProfile instanceof XMLTransformerProfile) {
				BankFusionThreadLocal.setChannel((((XMLTransformerProfile) tProfile).getSource()));
			} else if (tProfile instanceof BSTransformerProfile) {
				BankFusionThreadLocal.setChannel((((BSTransformerProfile) tProfile).getSource()));
			}
		}
	}

}
