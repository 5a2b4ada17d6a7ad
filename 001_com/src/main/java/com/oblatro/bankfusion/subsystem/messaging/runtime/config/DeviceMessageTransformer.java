/*
 * Acts as the data representation filter for messages identified as "DEVICE". It recognises
 * outgoing messages only after setIsOnServer(true), and it never recognises incoming ones. The
 * header, direction, server flag and descriptor setters must be called before transformMessage,
 * because that method reads all four. On the server, an outgoing result is wrapped in a
 * CommandResponse that carries the header; a Map result is first turned into a
 * BFDeviceTransformedObject from the descriptor and the map's activity step, and that device call
 * is audited. Command and microflow ids are read from an ICommandRequest.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.oblatro.bankfusion.common.command.CommandResponse;
import com.oblatro.bankfusion.subsystem.device.runtime.impl.BFDeviceTransformedObject;
import com.oblatro.bankfusion.subsystem.messaging.runtime.impl.MessagingAuditHelper;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.microflow.ActivityStep;

import java.util.HashMap;
import java.util.Map;

public class DeviceMessageTransformer implements IDataRepresentationFilter {
	
	private static final long serialVersionUID = 902051849446169999L;
    /**
     * These fields are per-instance context set through the setters, so one instance holds the
     * context of one message at a time.
     */
    private IMessagingHeader header;
	private boolean isOnServer = false;
	private boolean isIncoming = false;
	private MessageDescriptor descriptor;
	
	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#isOutgoingRecognised(java.lang.Object)
	 */
	public boolean isOutgoingRecognised(Object messageOrIdentifier) {
		// Both parts must hold: "DEVICE" with isOnServer false gives false. Calling equals on the
		// literal means a null argument also gives false.
		if(isOnServer && "DEVICE".equals(messageOrIdentifier))
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#isIncomingRecognised(java.lang.Object)
	 */
	public boolean isIncomingRecognised(Object messageOrIdentifier) {
		// Fixed at false, so this filter is never chosen for inbound messages.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#transformMessage(java.lang.Object)
	 */
	public Object transformMessage(Object receivedMessage) {
		
		Object transformedObject;
		
			// Incoming messages, and outgoing ones on the client side, pass through unchanged;
			// only outgoing messages on the server are wrapped.
			if (isIncoming){
				transformedObject = receivedMessage;
			} else {
				// This is outgoing.
				if (isOnServer){
					// This must be a response
					Object message = null;
			        // The header must be set before this call, or a NullPointerException follows.
			        // Its message type is overwritten, and that same header object goes into the
			        // response.
			        header.setMessageType("DEVICE");
			        // Three cases: a Map becomes a device object, an exception becomes its message
			        // text, and anything else is passed through as it is.
			        if (receivedMessage instanceof Map){
			        	message = createTransformedObject((Map)receivedMessage);
			        } else if (receivedMessage instanceof java.lang.Exception){
			            message = ((Exception)receivedMessage).getMessage();
			            // An exception with no message gets fixed text, so an error response never
			            // carries a null payload.
			            if (message == null){
			                message = "An exception has occured during microflow execution";
			            }
			        } else {
			        	message = receivedMessage;
			        }
			        transformedObject = new CommandResponse(message, this.header);
				} else {
					transformedObject = receivedMessage;
				}
			}
		return transformedObject;
	}

	private BFDeviceTransformedObject createTransformedObject(Map recievedMessage) {
		
		BFDeviceTransformedObject deviceTransformedObject = new BFDeviceTransformedObject();
		// If property "448" (used below as the device type) is absent, an empty object is returned
		// with no operation, name or payload, and nothing is audited. The descriptor must be set
		// before this point.
		if(null == descriptor.getProperty("448")){
			return deviceTransformedObject;
		}
		// The map must hold an ActivityStep under "038"; if it is missing, the getInTag call below
		// throws NullPointerException.
		ActivityStep activityStep = (ActivityStep)recievedMessage.get("038");
		
		String operation = (String)descriptor.getProperty("449");
		deviceTransformedObject.setDeviceOperation(operation);
		
		String deviceName = (String)activityStep.getInTag("DEVICENAME");
		deviceTransformedObject.setDeviceName(deviceName);

		Object payload = activityStep.getInTag("RUNTIME@PAYLOAD");
		deviceTransformedObject.setPayLoadObject(payload);
		
		String deviceType = (String)descriptor.getProperty("448");
		// The audit label joins name, type and operation with colons, so name "D1", type "T" and
		// operation "OP" give "D1:T:OP".
		MessagingAuditHelper.audit(null, deviceName + ":" + deviceType +":"+ operation, null, "IN");

		return deviceTransformedObject;
		
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getCommandID(java.lang.Object)
	 */
	public int getCommandID(Object message) {
		// The message must be an ICommandRequest, otherwise a ClassCastException is thrown; the
		// same holds for the microflow id getters below.
		ICommandRequest cmd = (ICommandRequest) message;
		return cmd.getCommandID();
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
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setMessageDescriptor(com.fennomex.bankfusion.messaging.core.MessageDescriptor)
	 */
	public void setMessageDescriptor(MessageDescriptor messageDescriptor) {
		this.descriptor = messageDescriptor;
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getRuntimeMicroflowID(java.lang.Object)
	 */
	public String getRuntimeMicroflowID(Object message) {
		ICommandRequest cmd = (ICommandRequest) message;
		return cmd.getHeader().getRuntimeMFID();
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setRuntimeMicroflowID(java.lang.String)
	 */
	public void setRuntimeMicroflowID(String runtimeMFID) {
		// do nothing
	}
	
	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getMicroflowID(java.lang.Object)
	 */
	public String getMicroflowID(Object message) {
		ICommandRequest cmd = (ICommandRequest) message;
		return cmd.getHeader().getMfID();
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getDataRepresentationIdentifier()
	 */
	public String getDataRepresentationIdentifier() {
		// The same literal is tested in isOutgoingRecognised and written into the header's message
		// type.
		return "DEVICE";
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#storeState(java.util.HashMap)
	 */
	public void storeState(HashMap filterState) {
		//do nothing
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#restoreState(java.util.HashMap)
	 */
	public void restoreState(HashMap filterState) {
		//do nothing
	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#setProfile(com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile)
	 */
	public void setProfile(AbstractTransformerProfile profile) {
		// do nothing

	}

	/* (non-Javadoc)
	 * @see com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter#getCommandParameters(java.lang.Object)
	 */
	public HashMap getCommandParameters(Object message) {
		// Each branch returns the request's own data map as it is; with no descriptor set, it
		// returns before property "022" is read.
		ICommandRequest cmdHelper = (ICommandRequest) message;
	    HashMap data = cmdHelper.getData();
	    if (descriptor == null){
	    	return data;
	    }
	    Map mapTable = (Map) descriptor.getProperty("022");
	    if (mapTable != null && !mapTable.isEmpty()){
	    	return data;
	    }

	    return data;
	}

    
}
