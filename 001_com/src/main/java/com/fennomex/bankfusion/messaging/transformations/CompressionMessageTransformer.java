package com.fennomex.bankfusion.messaging.transformations;

import com.oblatro.bankfusion.common.command.CommandResponse;
import com.oblatro.bankfusion.common.command.ICommandResponse;
import com.oblatro.bankfusion.common.util.MessageCompression;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Transformer to compress the BFTC Screen Messages.
 */
public class CompressionMessageTransformer implements IMessageFilter  {
	/** Logger. */
	private static final transient Log LOG = LogFactory.getLog(CompressionMessageTransformer.class.getName());

	// Key to hold the compressed Map.
	private static final String COMPRESSED = "Compressed";

	/**
	 * @see IMessageFilter#setIsOnServer(boolean)
	 */
	public void setIsOnServer(boolean isOnServer) {
		onServer = isOnServer;
	}

	/**
	 * @see IMessageFilter#setIsIncoming(boolean)
	 */
	public void setIsIncoming(boolean isIncoming) {
		incoming = isIncoming;
	}

	private boolean onServer = false;

	private boolean incoming = false;

	/**
	 * Overwritten on every transform call with the header of the message being processed.
	 */
	private IMessagingHeader header;

	/**
	 * @see IMessageFilter#transformMessage(Object)
	 */
	public Object transformMessage(Object message) {
		Object returnMessage = message;
		// Incoming messages are treated as requests to decompress; everything else is treated as
		// an outgoing response to compress.
		if (incoming) {
			returnMessage = proccessRequest(message, true);
		} else {
			returnMessage = proccessResponse(message, true);
		}

		return returnMessage;

	}
	
	/**
	 * The responsibilty of this method is to compress the response data
	 * and then put it back inside the ICommandResponse.
	 * @param message the response message as object
	 * @param isOnServer the boolean flag that defines where the controller is being hosted.
	 */
	private Object proccessResponse(Object message, boolean isOnServer) {
		if (!(message instanceof ICommandResponse)) {
			return message; // No compression.
		}

		ICommandResponse response = (ICommandResponse) message;
		header = response.getHeader();
		// Only responses whose source ID matches BFTC_START are compressed; the others pass
		// through unchanged. A null header or source ID throws a NullPointerException here.
		if (header.getSourceID().equals(IInvocationMode.BFTC_START.getSourceID())) {
			MessageCompression messageCompression = new MessageCompression();
			// A new response replaces the original, carrying the compressed data and the same
			// header.
			response = new CommandResponse(messageCompression.compress(response.getData()), header);
		}
		return response;
	}
	
	/**
	 * This method will process the request coming from the client. If the request is
	 * from a BFTC screen then it will decompress it, put it back inside the  ICommandRequest
	 * @param message the request message as object
	 * @param isOnServer the boolean flag that defines where the controller is being hosted.
	 */
	private Object proccessRequest(Object message, boolean isOnServer) {
		if (!(message instanceof ICommandRequest)) {
			return message; // No Decompression.
		}
		HashMap<String, Object> proccessData = null;
		ICommandRequest request = (ICommandRequest) message;
		ICommandRequest processedRequest = request;
		header = request.getHeader();

		// Only BFTC_START requests are decompressed, and their data map must hold the compressed
		// payload under the "Compressed" key.
		if (header.getSourceID().equals(IInvocationMode.BFTC_START.getSourceID())) {
			// A fresh request is built for the same command ID, so the original request object is
			// never modified.
			processedRequest = new CommandHelper(header.getCommandID());
			processedRequest.setHeader(header);

			MessageCompression messageCompression = new MessageCompression();
			// The decompressed object must be a HashMap, or this cast throws a ClassCastException.
			proccessData = (HashMap<String, Object>) messageCompression.decompress(request.getData().get(COMPRESSED));
			
			processedRequest.setData(proccessData);
		}
		return processedRequest;
	}

}
