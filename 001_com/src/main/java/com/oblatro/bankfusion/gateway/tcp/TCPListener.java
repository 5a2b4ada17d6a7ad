/*
 * Runs an accept loop on a server socket opened for the given port and hands each accepted client
 * socket, with the configured service, to the TCP messaging manager. The loop runs until the
 * volatile stop flag is set. stopListening sets that flag, interrupts the thread and closes the
 * socket, so a blocked accept fails and the loop sees the flag.
 */
package com.oblatro.bankfusion.gateway.tcp;

import com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl.TCPMessagingManager;
import com.fennomex.bankfusion.boundary.outward.BankFusionSocketSupport;
import com.fennomex.bankfusion.messaging.tcp.ITCPService;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Listens for new connections and hands each accepted socket to the TCP messaging manager.
 * 
 */
public class TCPListener implements Runnable {

    public static final String             cvsRevision      = "$Revision: 1.4 $";
    private static final transient Log     logger           = LogFactory.getLog(TCPListener.class.getName());

    /**
     * Handed to the socket support as the accept timeout, so accept returns from time to time and
     * the loop can recheck stop.
     */
    private static final int               ACCEPT_TIMEOUT   = 5000;

    private TCPMessagingManager            tcpManager;

    private ServerSocket                   serverSocket;

    private ITCPService                    service;
    
    /**
     * Volatile so that a stop set by stopListening on another thread is seen by the loop in run.
     */
    volatile boolean                       stop             = false;

    static {
        Tracer.register(cvsRevision);
    }

    public TCPListener(TCPMessagingManager tcpManager, int port, ITCPService service) {
       
        this.tcpManager = tcpManager;
        serverSocket = BankFusionSocketSupport.createServerSocket(port);
        BankFusionSocketSupport.setSoTimeout(ACCEPT_TIMEOUT, serverSocket);
        this.service = service;
    }

    /**
     * The thread passed in should be the one executing run, because it is the thread that gets
     * interrupted.
     */
    public void stopListening(Thread thread) {
        stop = true;
        thread.interrupt();
        BankFusionSocketSupport.close(serverSocket);
    }

    @Override
    public void run() {
        while (!stop) {
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("TCPListener: Run method called");
                }
                // listen for a new connection and accept it
                Socket client = serverSocket.accept();
                tcpManager.addConnection(client, service);

            } catch (InterruptedIOException e) {
                // SocketTimeoutException is a subclass of InterruptedIOException, so accept
                // timeouts also land here; the loop then rechecks stop.
                Thread.currentThread().interrupt();
            } catch (IOException e) {
                // Closing the socket in stopListening makes accept throw here. The error is logged
                // and the loop ends because stop is already true.
                logger.error(e);
            }
        }
    }
}
