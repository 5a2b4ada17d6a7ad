package com.oblatro.bankfusion.subsystem.messaging.tcp;

import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;

import java.io.OutputStream;

/**
 * Contract for a TCP service: it handles a connection, writes messages, extracts correlation ids
 * and holds its TCPProfile.
 */
public interface ITCPService {

	void serve(TCPConnection connection);

	/**
	 * All messages send via TCP need to be object that can be converted into
	 * bytes via toString(). This method should write the converted message
	 * to the OutputStream os.
	 * 
	 * @param msg
	 *            The object which needs to be written into the OutputStream os.
	 */
	void writeMessage(Object msg, OutputStream os);

	/**
	 * This should return the correlationId contained within the message.
	 * 
	 * @param msg
	 *            The message to from which the correlation ID is parsed.
	 */
	Object getCorrelationId(Object msg);

	/**
	 * @param profile
	 *            The profile containing Message Descriptor mappings and any
	 *            custom properties.
	 */
	void setTCPProfile(TCPProfile profile);

	/**
	 * Returns the profile given to setTCPProfile.
	 */
	TCPProfile getTCPProfile();

}
