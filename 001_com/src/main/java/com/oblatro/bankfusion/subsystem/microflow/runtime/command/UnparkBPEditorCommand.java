/*
 * Looks up a persisted microflow by the id passed in the command data and returns its stored stack
 * steps as raw bytes. The lookup goes through a tasks persistence helper bound to this command's
 * own persistence factory, and the byte array is returned without any decoding.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.task.ITasksPersistenceHelper;
import com.oblatro.bankfusion.subsystem.task.runtime.impl.TasksPersistenceHelper;
import com.fennomex.bankfusion.bo.refimpl.IBOPersistedMicroflow;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Persistent command that is used to unpark commands.
 */

public class UnparkBPEditorCommand extends AbstractCommand {

	private static final transient Log logger = LogFactory.getLog(UnparkBPEditorCommand.class
			.getName());

	public UnparkBPEditorCommand() {
		super();
		// Starts with an empty map so a caller can fill in the command data before execute reads
		// the microflow id from it.
		data = new HashMap();

	}

	/*
	 * Returns the persisted stack steps of the microflow.
	 */
	protected Object execute() {

		String microflowId = (String) data
				.get("347");

		if (logger.isDebugEnabled()) {
			logger.debug("> microflowId:" + microflowId);
		}

		ITasksPersistenceHelper tasksPersistenceHelper = new TasksPersistenceHelper();
		IBOPersistedMicroflow persistedMicroflow = tasksPersistenceHelper
				.getIBOPersistedMicroflowByMfId(microflowId, this.getFactory());
		Object returnData = (byte[]) persistedMicroflow.getF_STACKSTEPS();

		if (logger.isDebugEnabled()) {
			logger.debug("< Response: " + returnData);
		}

		return returnData;
	}

	/**
	 * Reported as an update command, while its transaction is not managed by the command itself.
	 */
	public boolean isUpdateCommand() {
		return true;
	}

	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	protected void setIncomingMessageDescriptor() {
		msgTransformer.setIncomingMessageDescriptor(null);
	}

}
