/*
 * Steps the microflow instance named by the transformer's runtime microflow ID back to its
 * previous step and stores the outgoing descriptor built from the result. execute reads
 * incomingMessageDescriptor, which only setIncomingMessageDescriptor assigns, so that method is
 * expected to run first.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuteHelper;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Re execute to a previous step.
 * 
 *
 */
public class ExecutePreviousStepCommmand extends AbstractCommand {
	
	public static final String cvsRevision = "$Revision: 1.3 $"; //$NON-NLS-1$

	static {
		Tracer.register(cvsRevision);
	}


	private static final transient Log logger = LogFactory.getLog(ExecuteCurrentStepCommmand.class.getName());
	/**
	 * Holds null until setIncomingMessageDescriptor runs; execute hands it on when the outgoing
	 * descriptor is built.
	 */
	private MessageDescriptor incomingMessageDescriptor;

	protected Object execute() {
		String rtBPId = msgTransformer.getRuntimeMicroflowID();		
		if (logger.isDebugEnabled()) {
			logger.debug("> RuntimeMicroflowID:" + rtBPId); //$NON-NLS-1$
		}

		// The returned map is both the command's result and the input for the outgoing descriptor,
		// stored against the same runtime ID.
		HashMap returnData = usm.getMFInstance(rtBPId).executePreviousStep(environment);
		msgTransformer.setOutgoingMessageDescriptor(MFExecuteHelper.getOutgoingMsgDesc(returnData, msgTransformer,
				incomingMessageDescriptor), rtBPId);

		if (logger.isDebugEnabled()) {
			logger.debug("< Response: " + returnData); //$NON-NLS-1$
		}

		return returnData;
	}


	protected void setIncomingMessageDescriptor() {
		IMFManager mfManager = usm.getMFInstance(msgTransformer.getRuntimeMicroflowID());
		this.incomingMessageDescriptor = mfManager.getExpectedIncomingMsgDesc(environment);
		// A missing expected descriptor is replaced by a default one built from the transformer.
		if (this.incomingMessageDescriptor == null) {
			this.incomingMessageDescriptor = MFExecuteHelper.getDefaultIncomingMsgDescriptor(msgTransformer);
		}
		msgTransformer.setIncomingMessageDescriptor(incomingMessageDescriptor);
	}

	public boolean isUpdateCommand() {
		return true;
	}


	public boolean isCommandManagedTxnReqd() {
		return false;
	}
	
}
