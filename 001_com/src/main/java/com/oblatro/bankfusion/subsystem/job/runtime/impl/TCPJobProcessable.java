/*
 * Handles one message read from a TCP connection as a job. The constructor takes the correlation
 * table, service, profile and client socket from the connection once. process() looks up the
 * message's correlation id: a known id is a reply and goes to the waiting ResponseWaiter. Any
 * other message is run as a command, and a non-null result is written back, either to a configured
 * remote host or to the client socket it came in on. In SERVER_START mode, each incoming and
 * outgoing message is also audited.
 */
package com.oblatro.bankfusion.subsystem.job.runtime.impl;

import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.job.IBFJobProcessable;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingAuditHelper;
import com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.impl.ResponseWaiter;
import com.fennomex.bankfusion.boundary.outward.BankFusionSocketSupport;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.tcp.ITCPService;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Job which processes a single message received on a TCP connection.
 */
public class TCPJobProcessable implements IBFJobProcessable {

    public static final String cvsRevision = "$Revision: 1.1 $";

    private static final transient Log logger = LogFactory.getLog(TCPJobProcessable.class.getName());

    private Object message;

    private TCPConnection connection;

    private final ITCPService service;

    private final Hashtable correlations;

    private final TCPProfile prof;

    private final Socket client;

    static {
        Tracer.register("$Revision: 1.1 $");
    }

    /**
     * @param message
     * @param connection
     */
    public TCPJobProcessable(Object message, TCPConnection connection) {
        // Everything except the message is pulled from the connection here, so the job keeps the
        // connection's state as it was at construction time.
        this.message = message;
        this.connection = connection;
        this.correlations = connection.getCorrelations();
        this.service = connection.getService();
        this.prof = connection.getProf();
        this.client = connection.getClient();
    }

    /** Set parameters in the implementation. 
     * 
     * @param parameters
     */
    public void setParameters(Map parameters) {
        // No implementation
    }

    /** Perform the job's processing.
     * 
     * @return always null; any response is written to the socket.
     */
    public Object process() {
        processMessage(message);
        return null;
    }

    private void processMessage(Object message) {
        // The correlation id decides the path below: a reply to an earlier request, or a new
        // request.
        Object corrId = service.getCorrelationId(message);
        // Sets the channel id and audits as "IN" only in SERVER_START mode; the outgoing branch
        // repeats the same check before its "OUT" audit.
        if (MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)) {
            connection.setChannelId4TcpTxns(prof);
            MessagingAuditHelper.audit(null, message, corrId, "IN");

        }
        // A correlation id already in the table marks this message as the answer to a request sent
        // earlier on this connection.
        if (correlations.containsKey(corrId)) {
            if (logger.isDebugEnabled()) {
                logger.debug("RECIEVED A RESPONSE: " + message);
            }

            // A response
            ResponseWaiter handler = connection.unRegisterHandler(corrId);
            // The handler can be null if it has already been unregistered; the response is then
            // dropped without error.
            if (handler != null) {
                handler.setResponse(message);
            }
            // This early return skips the thread-local reset at the end of the method, so only the
            // new-message path clears the GUID and worker thread id.
            return;

        } else {
            // Must be a new message..

            prof.updateRequestCount();
            // A null result means nothing is written back and nothing is audited as outgoing.
            Object response = onMessage(message, corrId);
            if (response != null) {
                if (MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)) {
                    connection.setChannelId4TcpTxns(prof);
                    MessagingAuditHelper.audit(null, response, corrId, "OUT");
                }
                // The remote target is used only when both a host name is set and the port is not
                // -1; otherwise the reply goes back on the socket the request arrived on.
                if (prof.getRemoteHostName() != null && prof.getRemotePort() != -1) {
                    // A new socket is opened for every response and closed in the finally block
                    // even if the write throws. A close failure is only logged.
                    Socket remoteSocket = BankFusionSocketSupport.createSocket(prof.getRemoteHostName(), prof.getRemotePort());
                    try {
                        service.writeMessage(response, BankFusionSocketSupport.getOutputStream(remoteSocket));
                    } finally {
                        try {
                            remoteSocket.close();
                        } catch (IOException e) {
                            logger.warn("Unable to close remote socket", e);
                        }
                    }
                } else {
                    service.writeMessage(response, BankFusionSocketSupport.getOutputStream(client));
                }

            }
        }
        // Clears the per-thread message GUID and worker thread id so the next job on this pooled
        // thread does not inherit them.
        BankFusionThreadLocal.setMessageGUID(null);
        BankFusionThreadLocal.setTcpWorkerThreadID(null);
    }

    private Object onMessage(Object message, Object corrId) {
        // Times the command under the EXECUTE_COMMAND label in JAMon.
        Monitor mon = MonitorFactory.start("EXECUTE_COMMAND");
        // The helper is built with command id 0; the message, correlation id and profile travel in
        // its data map.
        ICommandRequest commandHelper = new CommandHelper(0);

        commandHelper.getData().put("257", message);
        // used to receive a response and correleate
        commandHelper.getData().put("377", corrId);
        // required for transport profile specific
        // transformations
        commandHelper.getData().put("346", prof);
        // try to use the one which a message initially came in
        // on.
        if (BankFusionThreadLocal.getMessageGUID() != null) {
            commandHelper.getData().put("379", BankFusionThreadLocal.getMessageGUID());
        }
        // Records the current worker thread's name in the request.
        Thread t = Thread.currentThread();
        commandHelper.getData().put("378", t.getName());

        Object response = executeCommand(commandHelper);
        mon.stop();
        return response;
    }

    private Object executeCommand(ICommandRequest commandHelper) {
        // In SERVER_START mode the command runs in this process; in any other mode it is
        // dispatched synchronously through the messaging manager.
        if (MessagingManager.getInvocationMode().equals(IInvocationMode.SERVER_START)) {
            return MessagingManager.getInstance().executeCommandLocally(commandHelper);
        } else {
            return MessagingManager.getInstance().executeCommandSync(commandHelper);
        }
    }

    /**
     * 
     * @param userName
     * 
     * @see com.oblatro.bankfusion.subsystem.job.IBFJobProcessable#setBFUserId(java.lang.String)
     */
    public void setBFUserId(String userName) {
        // not used
    }
}
