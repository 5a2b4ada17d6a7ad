package com.oblatro.bankfusion.subsystem.scheduler.runtime.impl;

import com.fennomex.bankfusion.scheduler.posting.ScheduledPostingProcessor;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Runs the scheduled posting processor passed in the command data
 * 
 */
public class ExecuteScheduledPostingCommmand extends AbstractCommand {

	/**
	 * Class revision. 
	 */
	public static final String cvsRevision = "$Revision: 1.4 $";//$NON-NLS-1$


	static {
		Tracer.register(cvsRevision);//$NON-NLS-1$
	}
	
	/** logger object */
	private static final transient Log logger = LogFactory
			.getLog(ExecuteScheduledPostingCommmand.class.getName());

	public ExecuteScheduledPostingCommmand() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
	 */
	protected Object execute() {
		// The processor must be present in the command data under key "251"; setEnv is called on
		// it without a null check.
		ScheduledPostingProcessor spp = (ScheduledPostingProcessor) data.get("251"); //$NON-NLS-1$
	
		if (logger.isDebugEnabled()) {
			logger.debug("< ScheduledPostingProcessor:" + spp); //$NON-NLS-1$
		}
		
		// The environment is set before process runs, so the processor works against this
		// command's environment.
		spp.setEnv(environment);
		boolean b = spp.process();
		Boolean result = Boolean.valueOf(b);
		
		if (logger.isDebugEnabled()) {
			logger.debug("< Response: " + result); //$NON-NLS-1$
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
	 */
	protected void setIncomingMessageDescriptor() {

	}

	/**
	 * This command is marked as an update command, but managing the transaction is still left to
	 * the calling command.
	 */
	public boolean isUpdateCommand() {
		return true;
	}

	public boolean isCommandManagedTxnReqd() {
		// management of persistence is done by calling command
		return false;
	}
}
