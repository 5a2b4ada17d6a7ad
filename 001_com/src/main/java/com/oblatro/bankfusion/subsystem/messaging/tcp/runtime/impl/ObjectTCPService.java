/*
 * Carries TCP traffic as whole serialized objects. serve(conn) reads one object per call and
 * queues it on the connection, writeMessage serializes a response onto the given stream, and
 * serve(Object) takes the body of a Camel message and passes it to the inherited process. Every
 * message shares one correlation id, made when the class loads.
 */
package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl;

import com.fennomex.bankfusion.boundary.outward.BankFusionIOSupport;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.OutputStream;

import org.apache.camel.Message;

public class ObjectTCPService extends com.fennomex.bankfusion.messaging.tcp.AbstractTCPService {
    public static final String cvsRevision = "$Revision: 1.2 $";

    private static final Object CORRELATION_ID = com.fennomex.bankfusion.utils.GUIDGen.getNewGUID();

    static {
        Tracer.register(cvsRevision);
    }

    /**
     * {@inheritDoc}
     */
    public Object getCorrelationId(Object message) {
        return CORRELATION_ID;
    }

    /**
     * {@inheritDoc}
     */
    public void serve(com.fennomex.bankfusion.messaging.tcp.TCPConnection conn) {
        // Unlike the line-based service, only one object is read per call.
        Object message = conn.readObject();

        processIncomingMessageASynch(message, conn);
    }

    /**
     * {@inheritDoc}
     */
    public void writeMessage(Object message, OutputStream out) {
        BankFusionIOSupport.writeObject(message, BankFusionIOSupport.createObjectOutputStream(out), false);
    }

	public void serve(Object message) {
		// The argument must be a Camel Message; any other type fails the cast with a
		// ClassCastException.
		Object receivedMessage = ((Message)message).getBody(Object.class);
		process(receivedMessage) ;
		
	}
}
