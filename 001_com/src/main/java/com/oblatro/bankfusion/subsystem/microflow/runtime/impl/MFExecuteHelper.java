/*
 * Builds message descriptors for a microflow exchange: a default incoming response descriptor
 * taken from the transformer, and an outgoing descriptor chosen by the type of step stored in the
 * return data. getOutgoingMsgDesc first scans an end step's descriptors for a matching outgoing
 * notification, then, for an external interaction step, takes its asynchronous request descriptor
 * and has setMessageDescriptor build one when the step supplies none.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.impl;

import com.fennomex.bankfusion.messaging.core.InvocationMode;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IMessageTransformer;
import com.fennomex.bankfusion.microflow.ActivityStep;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IEndFatom;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IExternalInteractionStep;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Smart Park with Hand off Point : 
 * Resolves the outgoing message descriptor by checking the processStep
 * against the command DataRep and Destination.
 * 
 */
public class MFExecuteHelper {
	
	public static final String cvsRevision = "$Revision: 1.3 $";

    static {
        // Registers the revision string with Tracer once, when the class is loaded.
        Tracer.register(cvsRevision);
    }
    
    /**
     * Each call returns a new descriptor whose data representation and destination come from the
     * transformer's incoming identifier and header source ID.
     */
    public static MessageDescriptor getDefaultIncomingMsgDescriptor(IMessageTransformer msgTransformer){
    	MessageDescriptor incomingMessageDescriptor = new MessageDescriptor();
		incomingMessageDescriptor.setIncoming(true);
		incomingMessageDescriptor.setResponse();
		incomingMessageDescriptor.setDataRepresentation(msgTransformer.getIncomingDataRepIdentifier());
		incomingMessageDescriptor.setDestination(msgTransformer.getMessageHeader().getSourceID());
		incomingMessageDescriptor.setMsgInputTags(new ArrayList());
		// Uses the same -1 timeout as the outgoing request built in setMessageDescriptor.
		incomingMessageDescriptor.setTimeOutPeriod(-1);
		return incomingMessageDescriptor;
    }
    
    public static MessageDescriptor getOutgoingMsgDesc(HashMap returnData,
			IMessageTransformer msgTransformer,MessageDescriptor incomingMessageDescriptor) {
		MessageDescriptor msgDesc = null;
		ActivityStep activityStep = (ActivityStep) returnData
				.get("038");
		Object step = activityStep.getStep();
		if (step instanceof IEndFatom) {
			List messages = ((IEndFatom) step).getMessageDescriptors();
			Iterator it = messages.iterator();
			while (it.hasNext()) {
				msgDesc = (MessageDescriptor) it.next();
				// All five tests must hold, so only an outgoing notification that responds to the
				// source, with the same destination and data representation as the incoming
				// message, is returned; the first such descriptor in list order wins.
				if (msgDesc.isIncoming() == false
						&& msgDesc.isNotification() == true
						&& msgDesc.isRespondToSource() == true
						&& msgDesc.getDestination().equals(
								msgTransformer.getMessageHeader().getSourceID())
						&& msgDesc.getDataRepresentation().equals(
								msgTransformer.getIncomingDataRepIdentifier()))
					return msgDesc;
			}
		}
		/*
		 * Smart Park with Hand off Point :
		 * At the HandOff point If its an Asynchronous Request, forming the outgoing Message.          
		 */
		if (step instanceof IExternalInteractionStep) {
			msgDesc = ((IExternalInteractionStep) step)
					.getOutgoingASyncRequestMsgDesc();
			
			// A descriptor already supplied by the step comes back unchanged, because
			// setMessageDescriptor only fills in a null one.
			msgDesc = setMessageDescriptor(msgTransformer, incomingMessageDescriptor, msgDesc);
		}
		return msgDesc;
	}

	private static MessageDescriptor setMessageDescriptor(IMessageTransformer msgTransformer,
			MessageDescriptor getMsgDesc, MessageDescriptor msgDesc) {
		if (msgDesc == null) {
			msgDesc = new MessageDescriptor();
			msgDesc.setIncoming(false);
			msgDesc.setRequest();
			msgDesc.setReusable(false);
			msgDesc.setTimeOutPeriod(-1);
			Hashtable screenDefinition = new Hashtable();
			// The new request carries a screen definition with an empty list under key "040".
			screenDefinition.put("040", new ArrayList());
			msgDesc.setScreenDefinition(screenDefinition);
			// The representation becomes "CMDHLP" only when the incoming descriptor's
			// representation is "DEVICE" and the header source ID equals BFTC_START's; otherwise
			// the incoming representation is copied.
			if((getMsgDesc!=null) && ("DEVICE".equals(getMsgDesc.getDataRepresentation())) && InvocationMode.BFTC_START.getSourceID().equals(msgTransformer.getMessageHeader().getSourceID())){
				msgDesc.setDataRepresentation("CMDHLP");
			}
			else if(getMsgDesc!=null){
				msgDesc.setDataRepresentation(getMsgDesc.getDataRepresentation());
			}
			if(getMsgDesc!=null){
			msgDesc.setDestination(getMsgDesc.getDestination());
			}else{
				// With no incoming descriptor, both representation and destination fall back to
				// the transformer's values.
				msgDesc.setDataRepresentation(msgTransformer.getIncomingDataRepIdentifier());
				msgDesc.setDestination(msgTransformer.getMessageHeader().getSourceID());
			}
			msgDesc.setRespondToSource(true);
		}
		return msgDesc;
	}
}
