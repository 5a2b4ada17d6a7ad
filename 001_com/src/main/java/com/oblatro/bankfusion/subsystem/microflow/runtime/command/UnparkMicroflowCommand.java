/*
 * Resumes a parked microflow at the step named in the command data and returns the unpark helper's
 * result map. The microflow id comes from the thread-local runtime state, and after the unpark,
 * whether it succeeds or throws, the possibly changed id is written back into the message header.
 * A result flagged for rollback rolls back the thread-local persistence transaction, and every
 * step other than the saved-step case also sets an outgoing message descriptor built from the
 * result.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuteHelper;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.UnParkMicroflowHelper;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Persistent command that is used to unpark task.
 */

public class UnparkMicroflowCommand extends AbstractCommand {

	private static final transient Log logger = LogFactory.getLog(UnparkMicroflowCommand.class
			.getName());

	public UnparkMicroflowCommand() {
		super();
		data = new HashMap();

	}

	protected Object execute() {

	    String step = (String) data
				.get("349");

		if (logger.isDebugEnabled()) {
			logger.debug("> step:" + step);
		}

	    UnParkMicroflowHelper unParkMicroflowHelper = new UnParkMicroflowHelper();
	    HashMap returnData = null;

	    try
		{
            returnData = unParkMicroflowHelper.unParkMicroflow(BankFusionThreadLocal.getRuntimeMFId(),
																		 step, environment);
            // Only the presence of the key matters, not its value; the rollback goes through the
            // thread-local persistence factory, not through this command's own factory.
            if (returnData.containsKey("IsRollBackRequired")) {
            	BankFusionThreadLocal.getPersistanceFactory().rollbackTransaction();
            }
		}
		finally
		{
			// set the runtime mf id after the unpark
			getMsgTransformer().getMessageHeader().setRuntimeMFID(BankFusionThreadLocal.getRuntimeMFId());
		}

		// A null step also passes this check, because the literal is the one being compared, so
		// the outgoing descriptor is set for it too.
		if(!"savedstep".equals(step))
		{
			// set the outgoing msg descriptor
		    getMsgTransformer().setOutgoingMessageDescriptor(MFExecuteHelper.getOutgoingMsgDesc(returnData, getMsgTransformer(), getIncomingMessageDescriptor()), getMsgTransformer().getRuntimeMicroflowID());
		}
	   if (logger.isDebugEnabled()) {
		    logger.debug("< Response: " + returnData);
		}

		return returnData;
	}

	public boolean isUpdateCommand() {
		return true;
	}

	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	protected void setIncomingMessageDescriptor() {
		msgTransformer.setIncomingMessageDescriptor(null);
	}

	/**
	 * @return Returns the incomingMessageDescriptor.
	 */
	private MessageDescriptor getIncomingMessageDescriptor() {
		return incomingMessageDescriptor;
	}

	private MessageDescriptor incomingMessageDescriptor;
	private IPersistenceObjectsFactory factory;
}
