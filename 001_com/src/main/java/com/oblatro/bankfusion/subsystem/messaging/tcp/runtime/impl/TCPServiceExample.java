package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl;

import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.messaging.tcp.AbstractTCPService;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is a basic example of a messaging TCP service.
 * The line START opens a session and STOP closes it; other non-empty
 * lines not starting with # are processed while a session is active.
 */

public class TCPServiceExample extends AbstractTCPService {

	public static final String cvsRevision = "$Revision: 1.4 $";
	private static final transient Log logger = LogFactory.getLog(TCPServiceExample.class
			.getName());

	private static final String NEW_LINE = BankFusionSystem.lineSeparator;

	static {
		Tracer.register(
						cvsRevision);
	}

	/**
	 * Creates a new <code>TCPServiceExample</code> object.
	 */
	public TCPServiceExample() {
		super();
	}

	/**
	 * Handles all client interactions.
	 * 
	 * @param conn
	 *            A <code>TCPConnection</code> through which data is passed.
	 */
	public void serve(final TCPConnection conn) {
		// Session state is local, so each connection starts without an active session.
		boolean isSessionActive = false;
		String message = null;
		String logMessage = null;

		while (true) {
			// A null result means end of stream and ends this connection's loop.
			message = conn.readLine();

			if (message == null) {
				logger.info(
						"Received EOF\n");
				break;
			}

			// START and STOP are checked before the comment and blank filter, and they must match
			// exactly. "start" or " START" is treated as an ordinary line.
			if (message.equals("START")) {
				logger.info(
						"Received START\n");
				isSessionActive = true;
				writeMessage(NEW_LINE + "Session started" + NEW_LINE, conn.getOutputStream());
				continue;
			}

			if (message.equals("STOP")) {
				logger.info(
						"Received STOP\n");
				isSessionActive = false;
				writeMessage(NEW_LINE + "Session stopped" + NEW_LINE, conn.getOutputStream());
				continue;
			}

			// Comments and blank lines are dropped silently, even while no session is active.
			if (message.startsWith("#") || message.trim().length() < 1) {
				continue;
			}

			logMessage = "Received " + message;

			if (!isSessionActive) {
				logMessage += ", ignored, session not active";
				logger.info(logMessage);
				continue;
			}

			logger.info(logMessage);
			// getBytes uses the platform default charset.
			processIncomingMessageASynch(message.getBytes(), conn);
		}
	}

	/**
	 * Writes a response to the client
	 * 
	 * @param message
	 *            A <code>String</code> to write.
	 * @param o
	 *            A <code>OutputStream</code> through which data is passed.
	 */
	public synchronized void writeMessage(final Object message, final OutputStream o) {
		// The writer is flushed but never closed, because closing it would also close the
		// connection's stream.
		PrintWriter out = new PrintWriter(o);
		// Byte arrays are decoded with the default charset. Any other non-String type fails the
		// cast.
		out.write(message instanceof byte[] ? new String((byte[]) message) : (String) message);
		// A separator is always appended, so "Session started" replies end with two separators.
		out.write(NEW_LINE);
		out.flush();
		logger.info("Sent " + message);
	}

	/**
	 * Gets the Correlation Id from the Message
	 * 
	 * @param message
	 *            The message; it is itself used as the correlation id.
	 */
	public Object getCorrelationId(final Object message) {
		// The message is its own correlation id, so identical messages share one id.
		return message;
	}

	/**
	 * Handles a received message.
	 * 
	 * @param receivedMessage
	 *            The received message, expected to be a <code>String</code>.
	 */
	public void serve(final Object receivedMessage) {
		boolean isSessionActive = false;
		String message = null;
		String logMessage = null;
		Object response = null;

		// With a false condition, continue leaves the loop. Each call handles one message, and the
		// session flag is not kept between calls.
		do {
			message = (String)receivedMessage;

			if (message == null) {
				logger.info(
						"Received EOF\n");
				break;
			}

			if (message.equals("START")) {
				logger.info(
						"Received START\n");
				isSessionActive = true;
				writeResponseToSource(NEW_LINE + "Session started" + NEW_LINE);
				continue;
			}

			if (message.equals("STOP")) {
				logger.info(
						"Received STOP\n");
				isSessionActive = false;
				writeResponseToSource(NEW_LINE + "Session stopped" + NEW_LINE);
				continue;
			}

			if (message.startsWith("#") || message.trim().length() < 1) {
				continue;
			}

			logMessage = "Received " + message;

			if (!isSessionActive) {
				logMessage += ", ignored, session not active";
				logger.info(logMessage);
				continue;
			}

			logger.info(logMessage);
			process(message.getBytes());
		} while (false);
	}
}
