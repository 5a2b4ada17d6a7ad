/*
 * Serves store-and-forward messages by their first byte, read as a character and matched against
 * the digits '0', '1' and '2'. A registration sends a fixed six-byte reply and marks the message's
 * Netty channel as having an active session. A deregistration marks it inactive, and application
 * messages reach process only while the session is active. Session state lives per channel in a
 * ChannelLocal. Correlation ids are the first 128 bytes of a message.
 */
package com.oblatro.bankfusion.messaging.esb.services;

import com.fennomex.bankfusion.messaging.tcp.AbstractTCPService;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.camel.Exchange;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelLocal;

/**
 * 
 * Reads and Writes messages part of the Store and Forward protocol.
 */
public class StoreAndForwardHandler extends AbstractTCPService {

    public static final String           cvsRevision          = "$Revision: 1.6 $";

    private static final transient Log   logger               = LogFactory.getLog(StoreAndForwardHandler.class.getName());

    /**
     * The type constants are compared as decimal digit characters: a message starting with the
     * character '2' (0x32) deregisters, while a raw byte 2 does not match.
     */
    public static final int              REGISTRATION         = 0;

    public static final int              APPLICATION          = 1;

    public static final int              DE_REGISTRATION      = 2;

    /**
     * These one-byte arrays hold the raw byte values 0 and 1, not the digit characters that serve
     * matches.
     */
    public static final byte[]           REGISTRATION_ARRAY;

    public static final byte[]           APPLICATION_ARRAY;
    static {
        Tracer.register(cvsRevision);

        REGISTRATION_ARRAY = new byte[1];
        REGISTRATION_ARRAY[0] = (byte) REGISTRATION;

        APPLICATION_ARRAY = new byte[1];
        APPLICATION_ARRAY[0] = (byte) APPLICATION;
    }

    /** {@inheritDoc} */
    @Override
    public Object getCorrelationId(Object message) {
        byte[] msg = (byte[]) message;
        // A fixed 128 bytes: shorter messages are zero-padded and longer ones truncated, then
        // decoded with the default charset.
        byte[] corrId = new byte[128];
        System.arraycopy(msg, 0, corrId, 0, Math.min(msg.length, corrId.length));
        return new String(corrId);
    }

    // the registration opens the session for the next messages of its connection (Netty channel)
    private final ChannelLocal<Boolean> isSessionActive = new ChannelLocal<Boolean>(true);

    public Object serve(Object message) {


        // Never assigned, so serve returns null on every path.
        Object response = null;
        char[] msgType = new char[1];
        // Resolved before the try, so a missing thread exchange or a missing context header throws
        // straight to the caller.
        Channel channel = ((ChannelHandlerContext) ((Exchange) BankFusionThreadLocal.getExchange()).getIn()
                .getHeader("CamelNettyChannelHandlerContext")).getChannel();

        try {
            do { // one message per call
            	
            	String convertedMsg = convertExchangeBodyToByte(message);
            	// An empty body goes to doUnknownRequest with msgType still holding '\0'.
            	byte[] msg = convertedMsg.getBytes();
                if (msg.length == 0) {
                    doUnknownRequest(msgType);
                    break;
                }
                msgType[0] = (char) msg[0];

                
                if (logger.isDebugEnabled()) {
                    logger.debug("msgType[0] = dtIn.readByte() = " + msgType[0]);
                }
                
                if(logger.isDebugEnabled()) {
            		logger.debug("Message is : " + new String(msg));
	            }
                
                // For example, a body "0..." registers, "1..." is an application message and
                // "2..." deregisters.
                if (String.valueOf(msgType[0]).equals(String.valueOf(REGISTRATION))) {
                    doRegistration(msg);
                    isSessionActive.set(channel, true);
                } else if (String.valueOf(msgType[0]).equals(String.valueOf(DE_REGISTRATION))) {
                    // Deregistration sends no reply and nothing is processed.
                    isSessionActive.set(channel, false);
                    break;
                } else if (!(String.valueOf(msgType[0]).equals(String.valueOf(APPLICATION)))
                        || !Boolean.TRUE.equals(isSessionActive.get(channel))) {
                    doUnknownRequest(msgType);
                    break;
                } else {
                    logger.info("Regular request received");
                    process(msg);
                }

            } while (false);

        } catch (IOException e) {
            // Only IOException is caught, logged and swallowed; other exceptions propagate.
            logger.error("Error occured in processing message :" + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     * msgType is not used; the warning text is always the same.
     */
    private void doUnknownRequest(char msgType[]) {
        String errorMessage = "Unknown request; message compression not supported, expected message format: msg length (2 bytes), msg type (1 byte, where 0-registration, 1-regular, 2-deregistration), application message (msg length minus 3 bytes)";
        logger.warn(errorMessage);
    }

    private void doRegistration(byte[] msg) throws IOException {
        logger.info("Registration request received");
        // The request is ignored and the reply is fixed. Its first two bytes hold 6, the reply's
        // total length, in the length-includes-prefix form.
        byte[] outMsg = new byte[6];
        outMsg[0] = 0;
        outMsg[1] = 6;
        outMsg[2] = 0;
        outMsg[3] = 1;
        outMsg[4] = 0;
        outMsg[5] = 0;
        writeResponseToSource(outMsg);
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
