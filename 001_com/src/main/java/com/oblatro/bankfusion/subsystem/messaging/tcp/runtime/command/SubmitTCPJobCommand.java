/*
 * Turns a received TCP message into an online job. It looks up the job service, then wraps the
 * message and its connection in a processable object. It attaches a status callback bound to the
 * same connection and submits the job at priority 1. The job id from the submission is the
 * command's result.
 */
package com.oblatro.bankfusion.subsystem.messaging.tcp.runtime.command;

import com.oblatro.bankfusion.subsystem.job.IBFJobExecutor;
import com.oblatro.bankfusion.subsystem.job.IBFOnlineJob;
import com.oblatro.bankfusion.subsystem.job.runtime.impl.TCPJobCallBack;
import com.oblatro.bankfusion.subsystem.job.runtime.impl.TCPJobProcessable;
import com.fennomex.bankfusion.messaging.tcp.TCPConnection;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command that submits a received TCP message as an online job.
 */
public class SubmitTCPJobCommand extends AbstractCommand {

	public static final String cvsRevision = "$Revision: 1.1 $";

	/**
	 * The logger is named after TCPJobProcessable, so this command's debug output appears under
	 * that class's log category.
	 */
	private static final transient Log LOG = LogFactory.getLog(TCPJobProcessable.class.getName());
	
	
	static{
		Tracer.register(cvsRevision);
	}
	
	protected Object execute() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("> ");
		}

		
		IServiceManager sm=ServiceManagerFactory.getInstance().getServiceManager();
		IBFJobExecutor jobService =(IBFJobExecutor)sm.getServiceForName("JobService");
		IBFOnlineJob job =jobService.createBFOnlineJob();

		Object msg=null;
		TCPConnection tcpConnection=null;
		
		// should we get the var names from somewhere or hardcode?
		msg=data.get("437");
		tcpConnection=(TCPConnection)data.get("436");

		TCPJobProcessable tcpJobProcessable = new TCPJobProcessable(msg, tcpConnection);
		job.setProcessableObj(tcpJobProcessable);
		TCPJobCallBack callback = new TCPJobCallBack(tcpConnection);
		job.setStatusCallback(callback);
		job.setPriority(1);

		Object jobID = jobService.submitBFOnlineJob(job);
		if (LOG.isDebugEnabled()) {
			LOG.debug("jobID:" + jobID);
		}

		return jobID;

	}

	public boolean isCommandManagedTxnReqd() {
		return true;
	}

	public boolean isUpdateCommand() {
		return false;
	}

	protected void setIncomingMessageDescriptor() {
		this.msgTransformer.setIncomingMessageDescriptor(null);

	}

}
