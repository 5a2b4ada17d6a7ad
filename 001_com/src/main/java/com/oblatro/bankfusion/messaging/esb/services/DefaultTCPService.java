/*
 * TCP service that converts an incoming message to a String and hands it to process. It has no
 * correlation id, and its connection-level methods do nothing.
 */
package com.oblatro.bankfusion.messaging.esb.services;

import com.fennomex.bankfusion.messaging.tcp.AbstractTCPService;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;
import com.fennomex.bankfusion.messaging.tcp.TCPMessagingManager;

import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Default TCP service; it has no correlation id and hence returns null.
 *
 */
public class DefaultTCPService extends AbstractTCPService {

    /**
     * Logs under the TCPMessagingManager name rather than this class's name.
     */
    private static final transient Log LOG = LogFactory.getLog(TCPMessagingManager.class.getName());

	public void serve(Object message) {
		String convertedMsg = convertExchangeBodyToByte(message);
       process(convertedMsg);
	}

    /**
     * @see com.fennomex.bankfusion.messaging.tcp.ITCPService#getCorrelationId(java.lang.Object)
     */
    @Override
    public Object getCorrelationId(Object request) {
        return null;
    }
    /**
     * Connection-level serving and writing are no-ops; work only arrives through serve(Object).
     */
    @Override
	public void serve(TCPConnection tcpConnection) {
	}
    @Override
	public void writeMessage(Object message, OutputStream out) {
	}

}
