/*
 * Carries one message exchange through configured transformations and remembers what it learned
 * for the reply. applyIncomingPipe either sends the raw message through a transformer profile
 * named by the transport, or through the registry's filter chain. Either way it keeps the data
 * representation filter and its saved state in filterState. applyOutgoingPipe or
 * setOutgoingMessageDescriptor then reuses that filter instance and state, so the incoming side
 * should run first. The isIncoming flag, set by the last of these calls, picks whose filter and
 * message the getters for command ID, microflow ID, parameters and header use. The getters also
 * feed environment details to a persistence factory.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.jamonapi.MonitorFactory;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.BankFusionThreadLocal;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.DataRepresentationProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.config.MessageFilterProfile;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.MessageRecorder;
import com.oblatro.bankfusion.subsystem.messaging.util.ExternalSystemResponseHandler;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceFactory;
import com.fennomex.bankfusion.boundary.outward.BankFusionClassLoader;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.core.BankFusionSystem;
import com.fennomex.bankfusion.events.TechnicalEventSupport;
import com.fennomex.bankfusion.gateway.SubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.config.ITransportProfile;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.messaging.transformations.IMessageFilter;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageTransformer implements IMessageTransformer, Serializable {

	private static final long serialVersionUID = -8278658746151644860L;
	public static final String cvsRevision = "$Revision: 1.19 $";
    private static final transient Log logger = LogFactory.getLog(MessageTransformer.class.getName());
    /**
     * Read once when the class loads: true only when BankFusionSystem.record equals "YES", and
     * then both pipes hand the untransformed message to MessageRecorder.
     */
    private static boolean record;
    /**
     * Direction of the most recent pipe or outgoing descriptor call; each filter is told it, and
     * it picks which filter and message the getters read.
     */
    private boolean isIncoming;
    private boolean isOnServer;
    /**
     * The outgoing filter below may be set to this same instance, so both directions can share one
     * filter object and its header.
     */
    private IDataRepresentationFilter incomingDataRepresentationFilter;
    private IDataRepresentationFilter outgoingDataRepresentationFilter;
    private Object incomingMessage;
    private Object outgoingMessage;
    /**
     * When set by resetMicroflowID, getMicroflowID returns actualMicroflowID instead of asking any
     * filter.
     */
    private boolean isMicroFlowIDReset;
    private String actualMicroflowID;

    static {
        Tracer.register(cvsRevision);
        record = BankFusionSystem.record.equals("YES");
    }

    /**
     * Written by the incoming data representation filter's storeState and read back by the
     * outgoing filter's restoreState, so data from the request survives into the reply.
     */
    private final HashMap filterState = new HashMap();
    /**
     * Taken from command data or setTransport; when it names a known transformer profile, that
     * profile replaces the configured filter chain in both pipes.
     */
    private ITransportProfile transport;
    /**
     * Read from command data under "377" and written back under the same key by
     * getCommandParameters.
     */
    private Object corrId;
    private String channelType; // source ID or transport name of the incoming message

    /**
     * A null invocation mode counts as running on the server.
     */
    public MessageTransformer() {
        IInvocationMode mode = MessagingManager.getInvocationMode();
        isOnServer = mode == null || mode.equals(IInvocationMode.SERVER_START);
    }

    /**
     * @param newMode
     *            the new default location for this transformer
     */
    public void overrideDefaultLocation(IInvocationMode newMode) {
        // newMode must not be null here, as equals is called on it.
        isOnServer = newMode.equals(IInvocationMode.SERVER_START);
    }

    /**
     * Applies the incoming pipe to the input message. Takes the given
     * message, sends it through filters, sequentially transforming it along
     * the way, and finally stores the transformed message.
     * 
     * @param message
     *            the message to pipe.
     */
    public void applyIncomingPipe(Object message) {
        // The direction is set before piping so filter recognition and setFilterRuntimeStatus see
        // it as incoming.
        isIncoming = true;
        incomingMessage = applyIncomingPipe(message, com.fennomex.bankfusion.messaging.config.MessagingConfig
                .getFiltersRegistry().getIncomingMessageFilters().iterator(), null);
        // Both calls below read state the pipe just set (the incoming filter, its header and
        // possibly the transport), so they must come after it.
        setAllEnvironmentDetailsinThreadLocal();
        setChannelType();
    }

    /**
     * Applies the incoming pipe to the input message. Takes the given
     * message, sends it through filters, sequentially transforming it along
     * the way, and finally stores the transformed message.
     * 
     * @param message
     *            the message to pipe.
     * @param header
     *            the messaging header to set on the data representation filter.
     */
    public void applyIncomingPipe(Object message, IMessagingHeader header) {
        // Unlike the one-argument form, this overload does not push environment details or the
        // channel type to the persistence factory.
        isIncoming = true;
        incomingMessage = applyIncomingPipe(message, com.fennomex.bankfusion.messaging.config.MessagingConfig
                .getFiltersRegistry().getIncomingMessageFilters().iterator(), header);
    }

    /**
     * Applies the outgoing pipe to the input message. Takes the given
     * message, sends it through filters, sequentially transforming it along
     * the way, and finally stores the transformed message.
     * 
     * @param message
     *            the message to pipe.
     */
    public void applyOutgoingPipe(Object message) {
        isIncoming = false;
        outgoingMessage = applyOutgoingPipe(message, com.fennomex.bankfusion.messaging.config.MessagingConfig
                .getFiltersRegistry().getOutgoingMessageFilters().iterator());
    }

    /**
     * Pipes the message through the given incoming filters.
     * 
     * @param message
     *            the message.
     * @param it
     *            the iterator.
     * @param header
     *            the messaging header, or null to take it from the command.
     * @return Object The transformed message.
     */
    private Object applyIncomingPipe(Object message, Iterator it, IMessagingHeader header) {
        // Defaults to the current thread's name; a command carrying "378" replaces it.
        String workerThreadName=Thread.currentThread().getName();
        Object transformedObject = message;
    	if(record){
    		MessageRecorder.recordMessage(message,true);
    	}
        // Exceptions are recorded but returned untouched, without changing transport, filters or
        // state.
        if (message instanceof BankFusionException) {
            return transformedObject;
        }
        // Keys "346" and "257" are removed from the command's data so they are consumed once.
        // "377", "378" and "379" are only read. When "257" is present its value, not the command,
        // becomes the object to transform.
        if (message instanceof ICommandRequest) {
            ICommandRequest cmd = (ICommandRequest) message;
            HashMap data = cmd.getData();
            if (data.containsKey("346")) {
                transport = (ITransportProfile) data.remove("346");
            }
            if (data.containsKey("257")) {
                transformedObject = data.remove("257");
            }
            // An explicit header argument takes priority over the command's own header.
            if (header == null) {
                header = cmd.getHeader();
            }
            if(data.containsKey("377")){
            	corrId = cmd.getData().get("377");
            }
            if(data.containsKey("378")){
            	workerThreadName = (String) cmd.getData().get("378");
            	BankFusionThreadLocal.setTcpWorkerThreadID(workerThreadName);
            	// Adds 1 to a JAMon counter named after the worker thread, e.g.
            	// "worker-3_COMMANDS_CALLED".
            	MonitorFactory.add(workerThreadName+"_COMMANDS_CALLED", "N", 1);
            }
            if (data.containsKey("379")){
                BankFusionThreadLocal.setMessageGUID((String) cmd.getData().get("379"));
            }

        }

        // A transport with no profile name, or a name the lookup does not resolve, leaves prof
        // null and falls back to the filter chain.
        AbstractTransformerProfile prof = null;
        if (transport != null) {
            String profName = transport.getTransformerProfile();
            prof = com.fennomex.bankfusion.messaging.config.MessagingConfig.getTransformerProfiles().getProfileByName(
                    profName);
        }

        // Profile path: the transport first wraps the payload, then one filter created from the
        // profile does the whole transformation. The iterator of configured filters is ignored.
        if (prof != null) {
            transformedObject = transport.createIncomingMessage(prof, transformedObject);
            // Created only once; a second incoming message on this transformer reuses the same
            // filter.
            if (incomingDataRepresentationFilter == null) {
                incomingDataRepresentationFilter = prof.createTransformer();
            }
            setFilterRuntimeStatus(incomingDataRepresentationFilter);

            if (header != null) {
                incomingDataRepresentationFilter.setMessageHeader(header);
            }
            transformedObject = incomingDataRepresentationFilter.transformMessage(transformedObject);
            // Saved so the outgoing pipe can restore it.
            incomingDataRepresentationFilter.storeState(filterState);
        } else {
            // transform through each filter
            while (it.hasNext()) {

                MessageFilterProfile filterProfile = (MessageFilterProfile) it.next();
                // The data representation filter is picked by recognising the object as
                // transformed by the filters before it, and only on first use.
                if (filterProfile.getIsDataRepresentationFilter()) {
                    if (incomingDataRepresentationFilter == null) {
                        incomingDataRepresentationFilter = getDataRepresentationFilter(transformedObject);
                    }
                    setFilterRuntimeStatus(incomingDataRepresentationFilter);
                    if (header != null) {
                        incomingDataRepresentationFilter.setMessageHeader(header);
                    }
                    
                    transformedObject = incomingDataRepresentationFilter.transformMessage(transformedObject);
                    incomingDataRepresentationFilter.storeState(filterState);
                } else {
                    // get the filter
                    IMessageFilter filter = (IMessageFilter) BankFusionClassLoader
                            .getInstance(filterProfile.getClassname());
                    setFilterRuntimeStatus(filter);
                    // send the message
                    transformedObject = filter.transformMessage(transformedObject);
                }
            }
        }

        // return transformed message
        return transformedObject;
    }

    /**
     * Mirror of the incoming pipe for replies. It reuses the incoming filter when one exists,
     * otherwise it creates one. It restores filterState before each transformation.
     */
    private Object applyOutgoingPipe(Object message, Iterator it) {

        AbstractTransformerProfile prof = null;
        Object transformedObject = message;
    	if(record){
    		MessageRecorder.recordMessage(message,false);
    	}
        if (transport != null) {
            String profName = transport.getTransformerProfile();
            prof = com.fennomex.bankfusion.messaging.config.MessagingConfig.getTransformerProfiles().getProfileByName(
                    profName);
        }

        if (prof != null) {
            // The outgoing filter is only chosen once; later replies reuse it together with its
            // runtime status.
            if (outgoingDataRepresentationFilter == null) {
                if (incomingDataRepresentationFilter == null) {
                    outgoingDataRepresentationFilter = prof.createTransformer();
                } else {
                    outgoingDataRepresentationFilter = incomingDataRepresentationFilter;
                    outgoingDataRepresentationFilter.setMessageHeader(incomingDataRepresentationFilter.getMessageHeader());
                }

                setFilterRuntimeStatus(outgoingDataRepresentationFilter);
            }

            outgoingDataRepresentationFilter.restoreState(filterState);
            transformedObject = outgoingDataRepresentationFilter.transformMessage(transformedObject);
            // With a profile, the transport wraps the transformed result and that wrapped object
            // is returned.
            return transport.createOutgoingMessage(prof, transformedObject);

        } else {

            // transform through each filter
            while (it.hasNext()) {

                MessageFilterProfile filterProfile = (MessageFilterProfile) it.next();
                if (filterProfile.getIsDataRepresentationFilter()) {
                    if (outgoingDataRepresentationFilter == null) {
                        if (incomingDataRepresentationFilter == null) {
                            // Recognition here uses the original message, not the output of
                            // earlier filters in the chain.
                            outgoingDataRepresentationFilter = getDataRepresentationFilter(message);
                        } else {
                            outgoingDataRepresentationFilter = incomingDataRepresentationFilter;
                            outgoingDataRepresentationFilter.setMessageHeader(incomingDataRepresentationFilter
                                    .getMessageHeader());
                        }

                        setFilterRuntimeStatus(outgoingDataRepresentationFilter);
                    }
                    outgoingDataRepresentationFilter.restoreState(filterState);
                    transformedObject = outgoingDataRepresentationFilter.transformMessage(transformedObject);

                } else {

                    // get the filter
                    IMessageFilter filter = (IMessageFilter) BankFusionClassLoader
                            .getInstance(filterProfile.getClassname());
                    setFilterRuntimeStatus(filter);

                    // send the message
                    transformedObject = filter.transformMessage(transformedObject);
                }

            }
        }
        // return transformed message
        return transformedObject;
    }

    /**
     * Tries each registered data representation filter in registry order, asking about incoming or
     * outgoing recognition by isIncoming. The first match wins. With no match it raises a
     * technical error event, logs at fatal level and returns null.
     */
    private IDataRepresentationFilter getDataRepresentationFilter(Object messageOrIdentifier) {

        IDataRepresentationFilter filter = null;
        Iterator it = com.fennomex.bankfusion.messaging.config.MessagingConfig.getDataRepRegistry().getDataRepFiltersList()
                .iterator();

        while (it.hasNext()) {

            DataRepresentationProfile profile = (DataRepresentationProfile) it.next();
            filter = (IDataRepresentationFilter) BankFusionClassLoader.getInstance(profile.getClassname());
            setFilterRuntimeStatus(filter);

            if (isIncoming) {
                if (filter.isIncomingRecognised(messageOrIdentifier)) {
                    return filter;
                }
            } else {
                if (filter.isOutgoingRecognised(messageOrIdentifier)) {
                    return filter;
                }
            }

        }

        TechnicalEventSupport.getInstance().raiseTechnicalErrorEvent(10600017, null, logger);
        logger.fatal("Should not reach here!");
        return null;
    }

    /**
     * Every filter is given the direction and location before it is used.
     */
    private void setFilterRuntimeStatus(IMessageFilter filter) {

        filter.setIsIncoming(isIncoming);
        filter.setIsOnServer(isOnServer);
    }

    /**
     * Reads from the current direction's filter and message. On any exception, for instance when
     * no outgoing filter was ever set, it falls back to the incoming filter and message.
     */
    public int getCommandID() {
        try {
            return isIncoming ? incomingDataRepresentationFilter.getCommandID(incomingMessage)
                    : outgoingDataRepresentationFilter.getCommandID(outgoingMessage);
        } catch (Exception exception) {
            return incomingDataRepresentationFilter.getCommandID(incomingMessage);
        }
    }

    public String getRuntimeMicroflowID() {
        try {
            return isIncoming ? incomingDataRepresentationFilter.getRuntimeMicroflowID(incomingMessage)
                    : outgoingDataRepresentationFilter.getRuntimeMicroflowID(outgoingMessage);
        } catch (Exception exception) {
            return incomingDataRepresentationFilter.getRuntimeMicroflowID(incomingMessage);
        }
    }

    /**
     * Once resetMicroflowID has run, its value is returned in both directions and no filter is
     * consulted.
     */
    public String getMicroflowID() {
        if (isMicroFlowIDReset) {
            return actualMicroflowID;
        }
        try {
            return isIncoming ? incomingDataRepresentationFilter.getMicroflowID(incomingMessage)
                    : outgoingDataRepresentationFilter.getMicroflowID(outgoingMessage);
        } catch (Exception exception) {
            return incomingDataRepresentationFilter.getMicroflowID(incomingMessage);
        }
    }

    /**
     * The override is also passed to the persistence factory with the flag now true.
     */
    public void resetMicroflowID(String actualMicroflowID) {
        this.actualMicroflowID = actualMicroflowID;
        isMicroFlowIDReset = true;
        IPersistenceFactory factory = (IPersistenceFactory) SubsystemFactory.getInstance().getSubsystemFactory(
                111);
        factory.resetMicroflowID(actualMicroflowID, isMicroFlowIDReset);
    }

    /**
     * @return the command parameters, including the correlation id
     */
    public HashMap getCommandParameters() {
        // "377" is always written, even when corrId is null, replacing any value the filter put
        // under that key.
        HashMap params = isIncoming ? incomingDataRepresentationFilter.getCommandParameters(incomingMessage)
                : outgoingDataRepresentationFilter.getCommandParameters(outgoingMessage);
        params.put("377", corrId);
        return params;
    }

    /**
     * @return the message header of the current direction's filter
     */
    public IMessagingHeader getMessageHeader() {
        return isIncoming ? incomingDataRepresentationFilter.getMessageHeader() : outgoingDataRepresentationFilter
                .getMessageHeader();
    }

    /**
     * @return Returns the outgoingMessage.
     */
    public Object getOutgoingMessage() {
        return outgoingMessage;
    }

    /**
     * @return Returns the incomingMessage.
     */
    public Object getIncomingMessage() {
        return incomingMessage;
    }

    /**
     * @param messageDescriptor
     *            the descriptor of the incoming message; ignored when null
     */
    public void setIncomingMessageDescriptor(MessageDescriptor messageDescriptor) {
        // When no incoming filter exists yet, one is chosen by recognising the descriptor's data
        // representation identifier.
        if (messageDescriptor == null) {
            return;
        }

        if (incomingDataRepresentationFilter == null) {
            incomingDataRepresentationFilter = getDataRepresentationFilter(messageDescriptor.getDataRepresentation());
        }

        incomingDataRepresentationFilter.setMessageDescriptor(messageDescriptor);
    }

    /**
     * @param messageDescriptor
     *            the descriptor of the outgoing message
     * @param runtimeMFID
     *            the runtime microflow id, set when the message is a response
     */
    public void setOutgoingMessageDescriptor(MessageDescriptor messageDescriptor, String runtimeMFID) {
        // Switches to outgoing and always replaces the outgoing filter. With a transport it reuses
        // the incoming filter, else builds one from a non-empty profile name, else recognises one.
        // Without a transport it always recognises a new one, even when an incoming filter exists.
        isIncoming = false;
        if (transport != null) {
            String profName = transport.getTransformerProfile();
            if (incomingDataRepresentationFilter != null) {
                outgoingDataRepresentationFilter = incomingDataRepresentationFilter;
            } else if (profName != null && profName.length() > 0) {
                AbstractTransformerProfile prof = com.fennomex.bankfusion.messaging.config.MessagingConfig
                        .getTransformerProfiles().getProfileByName(profName);
                outgoingDataRepresentationFilter = prof.createTransformer();
            } else {
                outgoingDataRepresentationFilter = getDataRepresentationFilter(messageDescriptor
                        .getDataRepresentation());
            }

            setFilterRuntimeStatus(outgoingDataRepresentationFilter);
        } else {
            outgoingDataRepresentationFilter = getDataRepresentationFilter(messageDescriptor.getDataRepresentation());
        }

        // Carries the request header across so the reply can be built against it.
        if (incomingDataRepresentationFilter != null) {
            outgoingDataRepresentationFilter.setMessageHeader(incomingDataRepresentationFilter.getMessageHeader());
        }
        outgoingDataRepresentationFilter.setMessageDescriptor(messageDescriptor);

        // The runtime microflow ID is only applied to responses; otherwise runtimeMFID is ignored.
        if (messageDescriptor.isResponse()) {
            outgoingDataRepresentationFilter.setRuntimeMicroflowID(runtimeMFID);
        }

    }

    /**
     * @return the data representation identifier of the incoming filter
     */
    public String getIncomingDataRepIdentifier() {

        return incomingDataRepresentationFilter.getDataRepresentationIdentifier();
    }

    /**
     * @return the data representation identifier of the outgoing filter
     */
    public String getOutgoingDataRepIdentifier() {

        return outgoingDataRepresentationFilter.getDataRepresentationIdentifier();
    }

    /**
     * @return Returns the transport.
     */
    public ITransportProfile getTransport() {
        return transport;
    }

    /**
     * @param transport
     *            The transport to set.
     */
    public void setTransport(ITransportProfile transport) {
        this.transport = transport;
    }


    /**
     * outputTags acts as a list of wanted keys: only keys it already holds are filled from a Map
     * message. For example {a=1, b=2} into {a=null} gives {a=1}. An Object[] message is stored
     * whole under "421", and other types leave outputTags unchanged.
     */
    public void populateOutputTags(Map<String, Object> outputTags, boolean isIncoming) {

        Object message = isIncoming ? getIncomingMessage() : getOutgoingMessage();

        if (message instanceof Map) {
            Iterator<String> it = ((Map) message).keySet().iterator();
            while (it.hasNext()) {

                String key = it.next();
                if (outputTags.containsKey(key)) {

                    outputTags.put(key, ((Map) message).get(key));
                }

            }
        }

        else if (message instanceof Object[]) {
            outputTags.put("421", message);
        }
    }

    /**
     * Uses the transport name when a transport is set, else the source ID from an incoming
     * command's header, else null, and passes the result to the persistence factory.
     */
    public void setChannelType() {
    	if(getTransport()==null) {
    		if(getIncomingMessage() instanceof ICommandRequest) {
    			final ICommandRequest commandHelper=(ICommandRequest) getIncomingMessage();
    			channelType=commandHelper.getHeader().getSourceID();
    					
    		} else {
    			channelType=null;
    		}
    	} else {
    		channelType=getTransport().getName();
    	}
    	
    	IPersistenceFactory factory = (IPersistenceFactory)SubsystemFactory.getInstance().
        getSubsystemFactory(111);
   factory.setChannelType(channelType);
    }
    
    /**
     * Needs an incoming data representation filter and header to exist, so it is called after the
     * incoming pipe. Transport profile ID is only set when a transport is known. A new
     * ExternalSystemResponseHandler is created on each call.
     */
    public void  setAllEnvironmentDetailsinThreadLocal(){
        IPersistenceFactory factory = (IPersistenceFactory)SubsystemFactory.getInstance().
        getSubsystemFactory(111);
    	factory.setIncomingMessageType(getIncomingDataRepIdentifier());
    	factory.setMicroflowID(getMessageHeader().getMfID());
        factory.setCommandID(getCommandID());
        if(transport!=null){
            factory.setTransportProfileID(transport.getTransportTypeIdentifier());
        }
        factory.setMessagingHeader(getMessageHeader());
        factory.setExtSystemResponseHandler(new ExternalSystemResponseHandler());
    }
}
