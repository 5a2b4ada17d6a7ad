package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl;

import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.utils.GUIDGen;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * <code>DefaultTCPService</code> is responsible for processing line based incoming messages on a TCP
 * connection and for writing line based response messages.
 */
public class DefaultTCPService extends com.fennomex.bankfusion.messaging.tcp.AbstractTCPService {

    /**
     * <code>cvsRevision</code> field is used to store current version of the class.
     */
    public static final String cvsRevision = "$Revision: 1.6 $"; // NOPMD

    /**
     * One GUID is created per class load, so every message gets the same correlation id.
     */
    private static final Object CORRELATION_ID = GUIDGen.getNewGUID();

    /**
     * {@inheritDoc}
     */
    public void serve(com.fennomex.bankfusion.messaging.tcp.TCPConnection conn) {
        String message = null;
        byte[] messageBytes=null;
        // Reads lines until readLine returns null. Each line is encoded with the default charset
        // and queued on the connection.
        while ((message = conn.readLine()) != null) {
        	messageBytes=message.getBytes();
            processIncomingMessageASynch(messageBytes, conn);
        }
    }


    /**
     * Method for <code>writeMessage</code> which will return void.
     *
     * @param message Object
     * @param out OutputStream
     *
     */
    public synchronized void writeMessage(Object message, OutputStream out) {
        PrintWriter pw = BankFusionIOSupport.createPrintWriter(out);
        // The message must be a byte[]. It is printed followed by CRLF, matching the line-based
        // reading in serve.
        BankFusionIOSupport.print(pw, new String((byte [])message), false);
        BankFusionIOSupport.print(pw, "\r\n", true);
    }

    /**
     * {@inheritDoc}
     */
    public Object getCorrelationId(Object message) {
        return CORRELATION_ID;
    }

	public void serve(Object message) {
		
	}

}
