/*
 * Converts messages between XML and the command form used for microflow execution, with behaviour
 * chosen by the isOnServer and isIncoming flags. When not on the server, transformMessage passes
 * messages through unchanged and any String is accepted as incoming. On the server, incoming
 * messages are loaded into the shared XMLMetaDataBuilder, which validates them and supplies either
 * XML data or the header that decides the command. Outgoing replies reuse the builder's validated
 * request document when it has one, otherwise validate a map's document or turn an exception into
 * an XML error string. The descriptor, header and builder persist between calls, so
 * setMessageDescriptor and setProfile must come before the transforms that read them.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.config;

import com.oblatro.bankfusion.common.util.XSDErrorHandler;
import com.oblatro.bankfusion.subsystem.messaging.runtime.util.XMLHelper;
import com.oblatro.bankfusion.subsystem.microflow.runtime.exception.MicroflowIsParkedException;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.commands.core.CommandHelper;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.transformations.AbstractTransformerProfile;
import com.fennomex.bankfusion.messaging.transformations.IDataRepresentationFilter;
import com.fennomex.bankfusion.messaging.transformations.xml.XMLMetaDataBuilder;
import com.fennomex.bankfusion.microflow.ActivityStep;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Document;

public class XMLMessageTransformer implements IDataRepresentationFilter {

	/**
	 * Defaults to false, so the filter behaves as the pass-through client side until
	 * setIsOnServer(true) is called.
	 */
	private boolean isOnServer = false;
	private boolean isIncoming = false;
	private MessageDescriptor descriptor;
	private IMessagingHeader header;
	private String runtimeMFID;
	
	// transient is used to avoid serializing the builder and xml transformer profile,user rule etc
	private final transient XMLMetaDataBuilder builder = new XMLMetaDataBuilder();
	/**
	 * Whether this is null decides the incoming server path in transformMessage: null returns XML
	 * data, non-null returns a command.
	 */
	private transient com.fennomex.bankfusion.messaging.transformations.xml.XMLTransformerProfile profile;
	
	public void setProfile(AbstractTransformerProfile profile) {
        this.profile = (com.fennomex.bankfusion.messaging.transformations.xml.XMLTransformerProfile) profile;
		this.builder.setTransformerProfile(this.profile);
	}

	/**
	 * On the server only XML is recognised; elsewhere any String qualifies regardless of content.
	 */
	public boolean isIncomingRecognised(Object messageOrIdentifier) {
		if(isOnServer) {
			return isRecognised(messageOrIdentifier);
		}
		if(messageOrIdentifier instanceof String) {
			return true;
		}
		return false;
	}

	public boolean isOutgoingRecognised(Object messageOrIdentifier){
		if(isOnServer && isRecognised(messageOrIdentifier)){
			return true;
		}
		return false;
	}

	
	/**
	 * Matches the literal identifier "XML" or a String starting exactly with an XML declaration;
	 * "<?xml version=\"1.0\"?><a/>" matches, but "<a/>" or a declaration after leading whitespace
	 * does not.
	 */
	private boolean isRecognised(Object messageOrIdentifier) {
		if("XML".equals(messageOrIdentifier)) {
			return true;
		}
		if( messageOrIdentifier instanceof String && ((String)messageOrIdentifier).startsWith("<?xml version=")) {
			return true;
		}
		return false;
	}

	public int getCommandID(Object message) {
		return 0;
	}

	/**
	 * The descriptor is pushed into the builder only when set; otherwise the builder keeps
	 * whatever descriptor it already had. AUTO_CLOSE_MICROFLOW is put with a null value so the key
	 * is present in the map.
	 */
	public HashMap getCommandParameters(Object message) {
		if(descriptor != null) {
			this.builder.setMessageDescriptor(descriptor);
			this.builder.setRuntimeMessageMeta(this.descriptor.getMsgMetaData());
		}
		HashMap commandParameters = new HashMap();
		commandParameters.put("070",new Hashtable());
		commandParameters.put("421",builder.getXMLData());
		commandParameters.put("AUTO_CLOSE_MICROFLOW", null);
		return commandParameters;
    }

	public IMessagingHeader getMessageHeader() {
		return this.header;
	}

    public void setMessageHeader(IMessagingHeader header) {
        this.header = header;
    }
	
	public void setMessageDescriptor(MessageDescriptor messageDescriptor) {
		this.descriptor = messageDescriptor;
	}

    /**
     * A header, once set directly or by an incoming server transform, takes precedence over the ID
     * given to setRuntimeMicroflowID.
     */
    public String getRuntimeMicroflowID(Object message) {
        if(header != null) {
            return header.getRuntimeMFID();
        } else {
            return this.runtimeMFID;
        }
    }
    
    /**
     * Requires a header to have been set, through setMessageHeader or an incoming server
     * transform; otherwise getMessageHeader returns null and this call fails.
     */
    public String getMicroflowID(Object message){
        return getMessageHeader().getMfID();
    }

	public String getDataRepresentationIdentifier() {
		return "XML";
	}

	
	public void storeState(HashMap filterState)	{ 
    }

    public void restoreState(HashMap filterState) {
    }

	public Object transformMessage(Object receivedMessage) {
		if(!isOnServer) {
			return receivedMessage;
		}
		if(isIncoming) {
			//On server end
			if(receivedMessage instanceof Map == false) {
				builder.setRuntimeMessage(receivedMessage);
			} else {
				Document doc = (Document)((HashMap)receivedMessage).get("421");
				Object[] validateResponse = builder.validateXML(doc,false);
				builder.setRuntimeMessage(validateResponse[1]);
			}
			if(profile == null) {
				builder.setMessageDescriptor(this.descriptor);
				return builder.getXMLData();
			} else {
				// The header is kept in the field so later calls to getMessageHeader and
				// getRuntimeMicroflowID see it.
				header = builder.getHeader();
				return new CommandHelper(header.getCommandID());
			}
		}
		// Outgoing direction: a validated request document already held by the builder is returned
		// ahead of any handling of the received message.
		Object validatedRequestDoc = builder.getValidatedRequestDoc();
		if( validatedRequestDoc != null ) {
			return validatedRequestDoc;
		}
		if(receivedMessage instanceof Map) {
			//Validate
			this.builder.setMessageDescriptor(descriptor);
			// Tags come from an ActivityStep in the map when present; the second element of the
			// validation result is returned and must be a String.
			Map inTags = getInputTags((Map) receivedMessage);
			Document doc = (Document) inTags.get("421");
			Object[] validateResponse = builder.validateXML(doc,false);
			return (String)validateResponse[1];
		} else if(receivedMessage instanceof Exception) {
			String exceptionMessage = ((Exception)receivedMessage).getMessage();
			// A null exception message is replaced by fixed text so the error document always has
			// a message.
			if(exceptionMessage == null)
			{
				exceptionMessage = "An exception has occured during microflow execution";
			}
			String uniqueId = null;
			if(receivedMessage instanceof MicroflowIsParkedException)
			{
				MicroflowIsParkedException microflowIsParkedException = (MicroflowIsParkedException) receivedMessage;
				uniqueId = microflowIsParkedException.getUniqueIdentifier();
			}
			// Checked after the parked-microflow case, so an object that is both takes its unique
			// ID from this branch.
			if(receivedMessage instanceof BankFusionException)
			{
				BankFusionException bankFusionException = (BankFusionException) receivedMessage;
				uniqueId = bankFusionException.getUniqueIdentifier();
			}
			Document doc = XSDErrorHandler.constructExceptionDoc(exceptionMessage,uniqueId);
			return XMLHelper.createString(doc);
		} else {
			return receivedMessage;
		}
	}

	protected Map getInputTags (Map msg )
    {
      // An ActivityStep under "038" supplies its input tags; without one the map itself is treated
      // as the tags.
      ActivityStep as = (ActivityStep) msg.get("038");
      if(as == null) {
        return msg;
      }
      return as.getInTags();
    }

	/**
	 * @param isOnServer the isOnServer to set
	 */
	public void setIsOnServer(boolean isOnServer) {
		this.isOnServer = isOnServer;
	}

	/**
	 * @param isIncoming the isIncoming to set
	 */
	public void setIsIncoming(boolean isIncoming) {
		// Only read when isOnServer is true, where it selects between the incoming and outgoing
		// paths in transformMessage.
		this.isIncoming = isIncoming;
	}

	/**
	 * @param runtimeMFID the runtimeMFID to set
	 */
	public void setRuntimeMicroflowID(String runtimeMFID) {
		// Used by getRuntimeMicroflowID only while no header has been set.
		this.runtimeMFID = runtimeMFID;
	}
}
