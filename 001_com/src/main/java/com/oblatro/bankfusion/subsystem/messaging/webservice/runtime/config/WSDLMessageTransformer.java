/*
 * Filter for the WSDL data representation. It recognises the identifier "WSDL" in either
 * direction, but only when flagged as running on the server. The command and microflow getters
 * ignore their argument and read from a header that must be set first. Only an outgoing message on
 * the server is reshaped: a new map is built from a name mapping held in the descriptor's
 * metadata. Every other combination returns the received object unchanged. Callers set the side,
 * direction, header and descriptor before use.
 */
package com.oblatro.bankfusion.subsystem.messaging.webservice.runtime.config;

import com.fennomex.bankfusion.core.attributes.Attribute;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WSDLMessageTransformer implements IDataRepresentationFilter {

	public static final String cvsRevision = "$Revision: 1.7 $";
	static{
        Tracer.register(cvsRevision);
    }
	
	private IMessagingHeader header;
	/**
	 * Defaults to false, so nothing is recognised until setIsOnServer(true) is called.
	 */
	private boolean isOnServer = false;
	private boolean isIncoming = false;
	private MessageDescriptor descriptor;

	public boolean isIncomingRecognised(Object messageOrIdentifier) {
		if(isOnServer && ("WSDL".equals(messageOrIdentifier))) {
			return true;
		}
		return false;
	}

	public boolean isOutgoingRecognised(Object messageOrIdentifier) {
		if(isOnServer && ("WSDL".equals(messageOrIdentifier))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Throws NullPointerException if setMessageHeader has not supplied a header.
	 */
	public int getCommandID(Object message) {
		return header.getCommandID();
	}

	public HashMap getCommandParameters(Object message) {
		return null;
	}

	public IMessagingHeader getMessageHeader() {
		return header;
	}

	public void setMessageHeader(IMessagingHeader header) {
		this.header = header;	
	}

	public void setMessageDescriptor(MessageDescriptor messageDescriptor) {
		this.descriptor = messageDescriptor;
	}

	public String getRuntimeMicroflowID(Object message) {
		return header.getRuntimeMFID();
	}

	public String getMicroflowID(Object message) {
		return header.getMfID();
	}

	public String getDataRepresentationIdentifier() {
		return "WSDL";
	}

	public void setRuntimeMicroflowID(String runtimeMFID) {
		
	}

	public Object transformMessage(Object receivedMessage) {
		
		// Returned as-is for incoming messages and for outgoing ones on the client side.
		Object transformedObject = receivedMessage;
		
		if (this.isIncoming) {
			if (isOnServer) {
				// from client to server
			} else {
				// from server to client
			}
		} 
		else {
			if (isOnServer) {
				// from server to client
				Map mappings = (Map)((Map) descriptor.getMsgMetaData()).get("260");
				transformedObject = new HashMap();
				
				String wsdlParamName = null;
				Attribute attr = null;
				
				for(Iterator it = mappings.keySet().iterator(); it.hasNext(); ) {
					wsdlParamName = (String) it.next();
					// Example: mappings {"amount" -> "A1"} with received {"A1" -> attribute of
					// value 5} yields {"amount" -> 5}.
					attr = (Attribute) ((Map) receivedMessage).get(mappings.get(wsdlParamName));
					
					// A parameter whose key is absent is left out instead of being mapped to null.
					if (attr != null) {
						((Map) transformedObject).put(wsdlParamName, attr.getValue());
					}
				}
			} 
			else {
				// from client to server
			}
		}
		
		return transformedObject;
	
	}

	public void setIsOnServer(boolean isOnServer) {
		this.isOnServer = isOnServer;
	}

	public void setIsIncoming(boolean isIncoming) {
		this.isIncoming = isIncoming;
	}

	public void setProfile(AbstractTransformerProfile profile) {
	
	}

	public void storeState(HashMap filterState) {
	
	}

	public void restoreState(HashMap filterState) {
		
	}
}
