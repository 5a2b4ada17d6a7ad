/*
 * Forces the system offline or online, through an offline service helper, according to the status
 * carried by the BranchStatus object in the command data. It returns a map whose result entry is
 * Success when the switch completes, and Failed, with an error log, when it throws.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import bf.com.oblatro.bankfusion.attributes.BranchStatus;

import com.oblatro.bankfusion.common.HostStatusTemporaryCache;
import com.oblatro.bankfusion.offline.helper.OfflineServiceHelper;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Command for updating status of the branch.
 */
public class UpdateHostStatusCommand extends AbstractCommand{

	private static final transient Log LOG = LogFactory.getLog(UpdateHostStatusCommand.class);
    private static final String BFSTATUS = "BFSTATUS";
    private static final String BRANCH_STATUS = "BranchStatus";

	protected Object execute() {

		HashMap commandData = (HashMap) getData();
		// The branch status object is read from the data under the BranchStatus key and must be
		// present.
		BranchStatus branchStatus = (BranchStatus)commandData.get(BRANCH_STATUS);
		List columnList = new ArrayList();
		columnList.add(BFSTATUS);
		List values = new ArrayList();
		values.add(branchStatus.getSTATUS());
		values.add(branchStatus.getBRANCHCODE());
		BankFusionThreadLocal.getPersistanceFactory();

		HashMap returnData = new HashMap();

		HostStatusTemporaryCache.getInstance();

		try {
			// OFFLINE must match exactly, while ONLINE is matched without regard to case; any
			// other value changes nothing yet still reports Success.
			if(branchStatus.getSTATUS().equals("OFFLINE")){
				OfflineServiceHelper offlineServiceHelper = new OfflineServiceHelper();
				offlineServiceHelper.forceSystemToOffline();
			} else if(branchStatus.getSTATUS().equalsIgnoreCase("ONLINE")){
				OfflineServiceHelper offlineServiceHelper = new OfflineServiceHelper();
				offlineServiceHelper.forceSystemToOnline();
			}
			returnData.put("result", "Success");
			LOG.info("Branch status updated successfully to " + branchStatus.getSTATUS());
		} catch (Exception e) {
			LOG.error("Branch status update failed, " + e.getMessage());
			returnData.put("result", "Failed");
		}

		return returnData;
	}

	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	public boolean isUpdateCommand() {
		return false;
	}

	protected void setIncomingMessageDescriptor() {

	}
}
