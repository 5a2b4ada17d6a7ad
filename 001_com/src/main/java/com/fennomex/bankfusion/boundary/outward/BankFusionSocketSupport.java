/*
 * Wraps the java.net socket calls so that each IOException becomes a BankFusionException with
 * message number 0 and a text naming the step, letting callers open, configure, stream over and
 * close sockets without handling checked exceptions.
 */
package com.fennomex.bankfusion.boundary.outward;

import com.fennomex.bankfusion.core.BankFusionException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Sockets without checked exceptions: failures raise a BankFusionException.
 */
public class BankFusionSocketSupport {

    protected BankFusionSocketSupport() {
    }

    /**
     * Returns the exception rather than throwing it, so each caller writes throw failure(...) and
     * the compiler sees no missing return; for example, a failed connection to db:5432 gives
     * "connecting to db:5432 failed: " followed by the cause's message.
     */
    private static BankFusionException failure(String what, IOException exception) {
        return new BankFusionException(0, what + " failed: " + exception.getMessage(), exception);
    }

    public static Socket createSocket(String host, int port) {
        try {
            return new Socket(host, port);
        } catch (IOException exception) {
            throw failure("connecting to " + host + ":" + port, exception);
        }
    }

    public static ServerSocket createServerSocket(int port) {
        try {
            // Port 0 asks the system for any free port.
            return new ServerSocket(port);
        } catch (IOException exception) {
            throw failure("listening on " + port, exception);
        }
    }

    public static void setSoTimeout(int timeout, ServerSocket serverSocket) {
        try {
            // Limits how long accept waits, in milliseconds; 0 waits without limit.
            serverSocket.setSoTimeout(timeout);
        } catch (IOException exception) {
            throw failure("setting the timeout", exception);
        }
    }

    public static InputStream getInputStream(Socket socket) {
        try {
            return socket.getInputStream();
        } catch (IOException exception) {
            throw failure("reading the socket", exception);
        }
    }

    public static OutputStream getOutputStream(Socket socket) {
        try {
            return socket.getOutputStream();
        } catch (IOException exception) {
            throw failure("writing the socket", exception);
        }
    }

    public static void shutdownOutput(Socket socket) {
        try {
            // Ends only the sending side, so the peer reads end of stream while this side can
            // still read the reply.
            socket.shutdownOutput();
        } catch (IOException exception) {
            throw failure("shutting the output", exception);
        }
    }

    /**
     * Closes a socket or a server socket.
     */
    public static void close(Closeable socket) {
        try {
            socket.close();
        } catch (IOException exception) {
            throw failure("close", exception);
        }
    }
}
