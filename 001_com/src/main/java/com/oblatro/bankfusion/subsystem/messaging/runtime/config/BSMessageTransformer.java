/*
 * Converts between byte-stream messages and command requests for the "BS" data representation. Two
 * flags, set before use, choose its behaviour. Off the server it recognises incoming byte arrays
 * and passes every message through unchanged. On the server it recognises "BS" in both directions.
 * It parses incoming bytes into a header and a command, then builds the command parameters from
 * what the builder parsed. For outgoing data it builds a message from a map of values, or from an
 * exception. transformMessage loads the builder, so it must precede getCommandParameters on the
 * same instance.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.messaging.transformations.bytestream.BSMetaDataBuilder;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Map;

public class BSMessageTransformer implements IDataRepresentationFilter {

	private static final long serialVersionUID = -8403532123744042930L;
    public static final String		cvsRevision		= "$Revision: 1.7 $";

	static {
		Tracer.register(cvsRevision);
	}

	/**
	 * Both flags default to false, so an unconfigured instance acts as a client-side pass-through.
	 */
	private boolean isOnServer = false;

	private boolean isIncoming = false;

	private MessageDescriptor descriptor;

	private IMessagingHeader header;

	private String runtimeMFID;

	private final transient BSMetaDataBuilder builder = new BSMetaDataBuilder();
	private transient BSTransformerProfile profile;


	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setProfile(com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile)
	 */
	public void setProfile(com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile profile) {
		this.profile = (BSTransformerProfile) (Object) profile;
		// The builder gets the same profile, cast to the byte-stream profile type. A profile of
		// any other type fails the first cast with ClassCastException.
		builder.setTransformerProfile((com.fennomex.bankfusion.messaging.transformations.bytestream.BSTransformerProfile) (Object) this.profile);

	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#isIncomingRecognised(java.lang.Object)
	 */
	public boolean isIncomingRecognised(Object messageOrIdentifier) {
		if (isOnServer) {
			// On the server, only the "BS" identifier counts. Off the server, any byte array is
			// recognised, whatever its content.
			if ("BS".equals(messageOrIdentifier)) {
				return true;
			}
		} else {
			if (messageOrIdentifier instanceof byte []) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#isOutgoingRecognised(java.lang.Object)
	 */
	public boolean isOutgoingRecognised(Object messageOrIdentifier) {
		if (isOnServer && "BS".equals(messageOrIdentifier)) {
			return true;
		} 
		return false;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getCommandID(java.lang.Object)
	 */
	public int getCommandID(Object message) {
		// always return 0 and command id will be retrieved from the runtime message header
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getCommandParameters(java.lang.Object)
	 */
	public HashMap getCommandParameters(Object message) {
		// Without a descriptor, the builder keeps whatever descriptor and metadata it already had.
		if (descriptor != null) {
			builder.setMessageDescriptor(descriptor);
			builder.setRuntimeMessageMeta(descriptor.getMsgMetaData(), descriptor.getExtendedMeta());
		}

		final HashMap commandParameters = new HashMap();
		commandParameters.put("070", builder.getValuesFromMessage());

		// HashMap allows null values, so this key is present with a null value.
		commandParameters.put("AUTO_CLOSE_MICROFLOW", null);

		// The header must already be set, by transformMessage or setMessageHeader, or this throws
		// NullPointerException. The user id is added only when the source id matches that of
		// BRANCHPOWER_START.
		if (header.getSourceID().equals(IInvocationMode.BRANCHPOWER_START.getSourceID())) {
			commandParameters.put("BPWR_USER_ID", builder.getBPWRUserId());
		}

		// take the correlation id from the runtime message
		header.setCorrelationID(builder.getCorrelationID());

		// The header has just been changed in place, so later calls to getMessageHeader see the
		// new correlation id.
		return commandParameters;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getMessageHeader()
	 */
	public IMessagingHeader getMessageHeader() {
		return header;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setMessageHeader(com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader)
	 */
	public void setMessageHeader(IMessagingHeader header) {
		this.header = header;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setMessageDescriptor(com.fennomex.bankfusion.messaging.core.MessageDescriptor)
	 */
	public void setMessageDescriptor(MessageDescriptor messageDescriptor) {
		this.descriptor = messageDescriptor;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getRuntimeMicroflowID(java.lang.Object)
	 */
	public String getRuntimeMicroflowID(Object message) {
		if (header != null) {
			// The header's value wins whenever a header is set. The stored runtimeMFID is used
			// only while no header exists.
			return header.getRuntimeMFID();
		}

		return runtimeMFID;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getMicroflowID(java.lang.Object)
	 */
	public String getMicroflowID(Object message) {
		return getMessageHeader().getMfID();
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getDataRepresentationIdentifier()
	 */
	public String getDataRepresentationIdentifier() {
		return "BS";
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#transformMessage(java.lang.Object)
	 */
	public Object transformMessage(Object receivedMessage) {
		if (!isOnServer) {
			// Off the server every message is returned untouched, whatever isIncoming says.
			return receivedMessage;
		} else if (isIncoming) {
			// The header parsed from the bytes replaces any header set earlier. Only its command
			// id goes into the returned CommandHelper; the parameters come later from
			// getCommandParameters.
			builder.setRuntimeMessage(profile.getBytes(receivedMessage));
			header = builder.getHeader();
			return new CommandHelper(header.getCommandID());
		} else if (receivedMessage instanceof Map) {
			// The descriptor must be set, because its metadata is read two lines below.
			builder.setMessageDescriptor(descriptor);
			// A map holding an ActivityStep under "038" contributes that step's in-tags. A map
			// without one is used as it is.
			builder.setRuntimeMessageValues(getInputTags((Map) receivedMessage));
			builder.setRuntimeMessageMeta(descriptor.getMsgMetaData(), descriptor.getExtendedMeta());
			return builder.addValuesToMessage();
		} else if (receivedMessage instanceof Throwable) {
			// The builder turns an exception into a message. Any other type falls through and is
			// returned unchanged.
			return builder.handleException((Throwable) receivedMessage);
		}

		return receivedMessage;

	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setIsOnServer(boolean)
	 */
	public void setIsOnServer(boolean isOnServer) {
		this.isOnServer = isOnServer;

	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setIsIncoming(boolean)
	 */
	public void setIsIncoming(boolean isIncoming) {
		this.isIncoming = isIncoming;

	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setRuntimeMicroflowID(java.lang.String)
	 */
	public void setRuntimeMicroflowID(String runtimeMFID) {
		this.runtimeMFID = runtimeMFID;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#storeState(java.util.HashMap)
	 */
	public void storeState(HashMap filterState) {

	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#restoreState(java.util.HashMap)
	 */
	public void restoreState(HashMap filterState) {

	}

	/**
	 * Method to retrieve the inputtags from the activity step
	 * 
	 * @param msg Map outValues
	 * 
	 * @return Map
	 */
	protected Map getInputTags(Map msg) {
		ActivityStep activityStep = null;

		// Throws ClassCastException if the value under "038" is not an ActivityStep.
		activityStep = (ActivityStep) msg.get("038");
		if (activityStep == null) {
			return msg;
		}

		return activityStep.getInTags();

	}

}
