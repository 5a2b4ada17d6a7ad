/*
 * Serves ATM messages by the three-character type code at offset 22. Upload-start, registration
 * and deregistration commands are echoed back framed between 0x02 and 0x03; any other code goes to
 * process. Each serve call handles exactly one message, with do/while(false) giving break and
 * continue a way out. Correlation ids are the first 65 bytes of a message.
 */
package com.oblatro.bankfusion.messaging.esb.services;

import com.fennomex.bankfusion.messaging.tcp.AbstractTCPService;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SparrowMessageHandler extends AbstractTCPService {

	public static final String cvsRevision = "$Revision: 1.4 $";

	private static final transient Log logger = LogFactory.getLog(SparrowMessageHandler.class.getName());

	/**
	 * The type code covers characters 22 to 24; for example, "997" there marks a registration.
	 */
	private static final int OFFSET_FOR_TRANSACTION = 22;

	private static final int LENGTH_OF_CODE = 3;

	private static final String REGISTRATION_MESSAGE = "997";

	private static final String START_OF_UPLOAD_MESSAGE = "996";

	private static final String DEREGISTRATION_MESSAGE = "930";

	private static final int OFFSET_FOR_AUTHORIZED_FLAG = 66;

	private static final char AUTHORIZED_FLAG_INDICATOR = '0';

	private static final int maxLength = 512;

	static {
		Tracer.register(cvsRevision);
	}

	@Override
	public Object getCorrelationId(Object message) {
		byte[] msg = (byte[]) message;
		// A fixed 65 bytes: shorter messages are zero-padded and longer ones truncated, then
		// decoded with the default charset.
		byte[] corrId = new byte[65];
		System.arraycopy(msg, 0, corrId, 0, Math.min(msg.length, corrId.length));
		return new String(corrId);
	}

	public void serve(Object message) {
		// A local that starts as true on every call, so no session state carries from one message
		// to the next.
		boolean isSessionActive = true;

		Object response = null;

		try {
			do { // one message per call
				String msgType = "";

				String messageRecieved = "";
				byte[] msg = new byte[maxLength];
				String convertedMsg = convertExchangeBodyToByte(message);
				messageRecieved = convertedMsg;
				// At least 25 characters are needed to hold the code; null or shorter messages are
				// logged and dropped without a reply.
				if (messageRecieved == null || messageRecieved.length() < OFFSET_FOR_TRANSACTION + LENGTH_OF_CODE) {
					logger.warn("ATM Request too short to be served -->" + messageRecieved);
					break;
				}
				// For example, if characters 22 to 24 are "930", msgType is "930" and the
				// deregistration branch runs.
				msgType = messageRecieved.substring(OFFSET_FOR_TRANSACTION, OFFSET_FOR_TRANSACTION + LENGTH_OF_CODE);

				if (msgType.equals(START_OF_UPLOAD_MESSAGE)) {
					msg = messageRecieved.getBytes();
					doEcho(msg);
					// In a do/while(false), continue jumps to the false condition, so it ends the
					// call just like break.
					continue;

				}
				else if (msgType.equals(REGISTRATION_MESSAGE)) {
					msg = messageRecieved.getBytes();
					doRegistration(msg);
					isSessionActive = true;
					continue;
				}
				else if (msgType.equals(DEREGISTRATION_MESSAGE)) {
					msg = messageRecieved.getBytes();
					doDeRegistration(msg);
					isSessionActive = false;
					break;
				}
				else {
					if (!isSessionActive) {
						logger.warn("ATM Request Cannot be Served as the Service is Offline -->" + messageRecieved);
						break;
					}
					msg = messageRecieved.getBytes();
					if (logger.isDebugEnabled())
						logger.debug("ATM Request About to be processed-->" + messageRecieved);
					process(msg);
				}
			} while (false);

		}
		catch (Exception e) {
			// Any exception is logged and swallowed; the caller gets no reply and no exception.
			logger.error("Error occured while processing Message : " + e.getLocalizedMessage());
		}
	}

	private void doDeRegistration(byte[] msg) {
		logger.info("Command Message Revieved for  Terminating ATM Transactions");
		// The reply is the request between 0x02 and 0x03. A 70-byte request gives a 72-byte reply,
		// where index 67 (request byte 66) becomes 0x30, the character '0'.
		int size = msg.length + 2;
		byte[] outMsg = new byte[size];
		outMsg[0] = 0x02;
		// size - 2 equals msg.length, so the whole request is copied starting after the leading
		// 0x02.
		System.arraycopy(msg, 0, outMsg, 1, size - 2);
		outMsg[size - 1] = 0x03;
		if (outMsg.length > 67) {
			outMsg[67] = 0x30;
		}
		if (logger.isDebugEnabled()) {
			String tempString = new String(outMsg);
			logger.debug("De-Registration Message Response :" + tempString);
		}
		writeResponseToSource(outMsg);
	}

	private void doRegistration(byte[] msg) {
		logger.info("Command Message Revieved for  Starting ATM Transactions");
		// Same framing and byte-67 overwrite as doDeRegistration; only the log text differs.
		int size = msg.length + 2;
		byte[] outMsg = new byte[size];
		outMsg[0] = 0x02;
		System.arraycopy(msg, 0, outMsg, 1, size - 2);
		outMsg[size - 1] = 0x03;
		if (outMsg.length > 67) {
			outMsg[67] = 0x30;
		}
		if (logger.isDebugEnabled()) {
			String tempString = new String(outMsg);
			logger.debug("Registration Message Response:" + tempString);
		}
		writeResponseToSource(outMsg);
	}

	private void doEcho(byte[] msg) {

		logger.info("About to Start Upload of ATM Transactions");
		// Same framing and byte-67 overwrite as doDeRegistration.
		int size = msg.length + 2;
		byte[] outMsg = new byte[size];
		outMsg[0] = 0x02;
		System.arraycopy(msg, 0, outMsg, 1, size - 2);
		outMsg[size - 1] = 0x03;
		if (outMsg.length > 67) {
			outMsg[67] = 0x30;
		}
		if (logger.isDebugEnabled()) {
			String tempString = new String(outMsg);
			logger.debug("Sending  Response for Upload Message :" + tempString);
		}
		writeResponseToSource(outMsg);
	}
    /**
     * A no-op; messages arrive through serve(Object).
     */
    @Override
	public void serve(TCPConnection tcpConnection) {
	}

    @Override
	public void writeMessage(Object message, OutputStream out) {
	}

}
