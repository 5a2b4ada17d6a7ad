/*
 * Sends a task's outcome back to the external system that started it. handleResponse sorts the
 * response into three cases: a BankFusionException, any other Throwable (wrapped into a
 * BankFusionException), or an ordinary result whose step is marked respond-to-source. A failure
 * only produces a reply when the parked microflow's end step carries message descriptors; the
 * microflow manager then builds that reply. That reply, or a respond-to-source result, goes to
 * sendMessage. sendMessage passes it through the outgoing transformer for the profile named by
 * CHANNEL_TYPE and, for TCP profiles only, writes it to a new socket.
 */
package com.oblatro.bankfusion.subsystem.messaging.util;

import com.oblatro.bankfusion.subsystem.messaging.IMessageTransformer;
import com.oblatro.bankfusion.subsystem.messaging.IMessagingFactory;
import com.oblatro.bankfusion.subsystem.task.ITaskResponseHandler;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.boundary.outward.BankFusionSocketSupport;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.config.MessagingConfig;
import com.fennomex.bankfusion.messaging.config.TCPProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.tcp.ITCPService;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.servercommon.commands.BankFusionEnvironment;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.MFManager;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowHelper;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IEndFatom;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IExternalInteractionStep;
import com.fennomex.bankfusion.utils.BankFusionMessages;

import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.component.mina2.Mina2Endpoint;
import org.apache.camel.component.netty.NettyEndpoint;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * This class is used for sending response back to the external system
 * based on the message inbound mode
 *
 */
public class ExternalSystemResponseHandler implements ITaskResponseHandler {
    private static final transient Log LOG = LogFactory.getLog(ExternalSystemResponseHandler.class.getName());

    /**
     * @see com.oblatro.bankfusion.subsystem.task.ITaskResponseHandler#handleResponse(java.lang.Object, java.util.Map)
     */
    public void handleResponse(Object response, Map parameters) {
        // The environment comes from the current thread and is passed to the microflow lookup and
        // to exception processing, so this must run on the thread that owns the task.
        BankFusionEnvironment env = BankFusionThreadLocal.getBankFusionEnvironment();
        IMFManager mfManager = new MicroflowHelper().getMFManager();
        // CHANNEL_TYPE is used by sendMessage as the key into MessagingConfig's Camel endpoint
        // map.
        String profile = (String) parameters.get("CHANNEL_TYPE");
        // Stays null unless the end step has descriptors, and a null result means nothing is sent.
        Object result = null;

        // if the message Mode is responded to source then if return type if EndFatom has
        // xml document
        if (response instanceof BankFusionException) {
            BankFusionException exception = (BankFusionException) response;
            LOG.error(exception.getMessage());

            // discard the collected events for this error code
            if (exception.getMessageNumber() == 11000005) {
                mfManager.getCollectedEvents().clear(false);
            }
            // Without descriptors on the end step the failure is only logged and no reply is
            // built.
            if (endStepHasAttachedMessage(mfManager, parameters, env)) {
                result = mfManager.processException((BankFusionException) response, env);
            }
            if (null != result) {
                sendMessage(result, profile);
            }
        } else if (response instanceof Throwable) {
            // Any other Throwable is wrapped so processException always receives a
            // BankFusionException; the original is kept as the cause.
            BankFusionException exception = createBankFusionException((Throwable) response);
            LOG.error(exception.getMessage());
            if (endStepHasAttachedMessage(mfManager, parameters, env)) {
                result = mfManager.processException(exception, env);
            }
            if (null != result) {
                sendMessage(result, profile);
            }
        } else if (isRespondToSource(response)) {
            // Successful responses are sent unchanged only when isRespondToSource agrees;
            // otherwise nothing is sent.
            sendMessage(response, profile);
        }
    }

    // method to detect whether the end step has message descriptor attached
    private boolean endStepHasAttachedMessage(IMFManager mfManager, Map parameters, BankFusionEnvironment env) {
        String bpId = (String) parameters.get("Parked_Bp_Id");
        // The cast to MFManager ties this check to that implementation of IMFManager; Parked_Bp_Id
        // selects the parked microflow whose end step is read.
        ActivityStep step = ((MFManager) mfManager).callGetMicroflow(bpId, env).getEndFatom(env);
        List msgDescriptors = ((IEndFatom) step.getStep()).getMessageDescriptors();
        // Only emptiness matters here; the descriptors themselves are not inspected.
        if (msgDescriptors.isEmpty()) {
            return false;
        } else {
            return true;
        }

    }

    private static BankFusionException createBankFusionException(Throwable throwable) {
        // Event code 10300025 is used both as the exception's number and as the key for its
        // formatted message, with the throwable's message as the only argument.
        BankFusionException bfException = new BankFusionException(10300025, BankFusionMessages
                .getInstance().getFormattedEventMessage(10300025,
                        new Object[] { throwable.getMessage() }), throwable);
        return bfException;
    }

    /**
     * Only a HashMap whose "038" entry is an ActivityStep of type ExternalInteractionStep or
     * EndFatom can qualify. Only the first descriptor is read, so descriptors [false, true] give
     * false.
     */
    private boolean isRespondToSource(Object response) {
        boolean isRespondToSource = false;
        if (response instanceof HashMap) {
            Object wrapper = ((HashMap) response).get("038");
            if (wrapper instanceof ActivityStep) {
                ActivityStep step = (ActivityStep) wrapper;
                // The empty default lets other step types fall through to false without the cast
                // below.
                List list = Collections.EMPTY_LIST;
                if ("ExternalInteractionStep".equals(step.getResourceID()) || "EndFatom".equals(step.getResourceID())) {
                    list = ((IExternalInteractionStep) step.getStep()).getMessageDescriptors();
                }
                if (!list.isEmpty()) {
                    MessageDescriptor descriptor = (MessageDescriptor) list.get(0);
                    if (descriptor.isRespondToSource()) {
                        isRespondToSource = true;
                    }
                }
            }
        }
        return isRespondToSource;
    }

    public void sendMessage(Object response, String profile) {
        IMessagingFactory factory = (IMessagingFactory) SubsystemFactory.getInstance().getSubsystemFactory(
                106);

        IMessageTransformer msgTransformer = factory.getMessageTransformer();
        // The profile is looked up by name. A non-TCP profile is still transformed below but
        // nothing is written by this method.
        ITransportProfile transportProfile = (ITransportProfile) MessagingConfig.getCamelEndPoints().get(profile);

        msgTransformer.setTransport(transportProfile);
        // The transformer is set up and applied before the transport type is checked, so
        // getOutgoingMessage below returns the transformed form.
        msgTransformer.applyOutgoingPipe(response);
        // only TCP profiles send the response over a socket
        if (transportProfile instanceof TCPProfile) {
            TCPProfile tcpProfile = (TCPProfile) transportProfile;
            String remoteHostname = null;
            // -1 and a null host mean "unknown". They stay that way for endpoints that are neither
            // Mina2 nor Netty, which ends in the error log below.
            int remotePort = -1;
            // Mina2 endpoints reply to the host and port configured on the profile.
            if (tcpProfile.getEndPoint() instanceof Mina2Endpoint) {
                remoteHostname = tcpProfile.getRemoteHostName();
                remotePort = tcpProfile.getRemotePort();
            } else if (tcpProfile.getEndPoint() instanceof NettyEndpoint) {
                // Netty endpoints reply to the remote host and port stored in the thread-local for
                // the current request.
                remoteHostname = BankFusionThreadLocal.getRemotehost();
                remotePort = Integer.valueOf(BankFusionThreadLocal.getRemotePort());
            }

            if (null != remoteHostname && remotePort != -1) {
                // A fresh socket is opened for each response, used for one write and closed
                // straight after.
                Socket remoteSocket = BankFusionSocketSupport.createSocket(remoteHostname, remotePort);
                ITCPService tcpService = (ITCPService) BankFusionClassLoader.getInstance(tcpProfile
                        .getServiceClassName());
                tcpService.writeMessage(msgTransformer.getOutgoingMessage(), BankFusionSocketSupport
                        .getOutputStream(remoteSocket));
                BankFusionSocketSupport.close(remoteSocket);
            } else {
                LOG
                        .error("Remote host and port are not specified for Respond to Source mode. Response message cannot be sent to user.");
            }
        }
    }
}
