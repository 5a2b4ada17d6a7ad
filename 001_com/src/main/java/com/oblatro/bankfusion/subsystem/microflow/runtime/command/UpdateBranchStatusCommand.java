/*
 * Sets a branch's status to online or offline in the BranchStatus table, finding the branch by
 * host IP address, and raises a branch status change notification. Before the update it clears the
 * cached offline branch entry and reads the current row to fill in the event's branch code, zone
 * and old status. The bulk update writes the status text and a forced-offline flag together. The
 * result map reports Success when at least one row changed, and any exception from the update or
 * the notification microflow turns the result into Failed.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import bf.com.oblatro.bankfusion.attributes.DCBranchStatusChange;

import com.oblatro.bankfusion.common.runtime.service.ServiceManagerFactory;
import com.oblatro.bankfusion.common.service.IServiceManager;
import com.oblatro.bankfusion.subsystem.cache.ICacheService;
import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.MFExecuter;
import com.oblatro.bankfusion.subsystem.persistence.runtime.impl.BankFusionThreadLocal;
import com.fennomex.bankfusion.bo.refimpl.BranchStatusID;
import com.fennomex.bankfusion.bo.refimpl.IBOBranchStatus;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Updates the status of a branch and raises a branch status change event.
 *
 */

public class UpdateBranchStatusCommand extends AbstractCommand{

	private String ipAddress = null;
	private String status = null;
	private String previousState = null;

	@Override
	protected Object execute() {

		List columnList = new ArrayList();
		List values = new ArrayList();
		HashMap data = (HashMap)this.getData();
		this.status = (String)data.get("STATUS");
		this.ipAddress = (String)data.get("IPADDRESS");
		this.previousState = (String)data.get("PREVIOUSSTATE");
		columnList.add("f_STATUS");
		columnList.add("f_FORCEDOFFLINE");
		// Any status other than ONLINE, in any case and including null, is stored as OFFLINE; for
		// example online stores ONLINE and PAUSED stores OFFLINE.
		if (!"ONLINE".equalsIgnoreCase(status))
			values.add("OFFLINE");
		else
			values.add("ONLINE");

		String whereClause = null;
		try {
			// Matches rows whose host address equals either the given IP or the host name it
			// resolves to, with single quotes doubled in both values.
			whereClause  = "WHERE f_HOSTIPADDRESS='" + quoteLiteral(ipAddress) + "' OR " + "f_HOSTIPADDRESS" +"='" + quoteLiteral(InetAddress.getByName(ipAddress).getHostName()) + "'";
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}

		Map datamap= new HashMap();

		// clear cache
		IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
		ICacheService cache = (ICacheService)serviceManager.getServiceForName("CacheService");
		cache.removeCacheObject("bfNonReplicationCache", "OfflineBranchKey", "OfflineBranchType");
		// fire DC Event
		DCBranchStatusChange dcBranchStatusChange = new DCBranchStatusChange();
		dcBranchStatusChange.setNEWSTATUS(this.status);
		dcBranchStatusChange.setOLDSTATUS(this.previousState);
		dcBranchStatusChange.setTIMESTAMP(new Timestamp(new Date().getTime()));
		
		ArrayList params = new ArrayList();
		params.add(ipAddress);
		try {
			params.add(InetAddress.getByName(ipAddress).getHostName());
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		// get the sort code from the BranchStatus Table
		IBOBranchStatus branch = (IBOBranchStatus) BankFusionThreadLocal.getPersistanceFactory().findFirstByQuery("BranchStatus",
                "WHERE f_HOSTIPADDRESS=? or f_HOSTIPADDRESS=?", params, true);
        if (branch != null) {
			dcBranchStatusChange.setBRANCHSORTCODE(((BranchStatusID) branch.getBranchStatusID()).getF_BRANCHCODE());
			dcBranchStatusChange.setZONE(((BranchStatusID) branch.getBranchStatusID()).getF_ZONE());
			// A stored row that is OFFLINE with its forced flag at 1 reports its old status as
			// FORCEDOFFLINE, in place of the previous state that was passed in.
			if (branch.getF_STATUS() != null && branch.getF_STATUS().equalsIgnoreCase("OFFLINE") && branch.getF_FORCEDOFFLINE().intValue() == 1)
				dcBranchStatusChange.setOLDSTATUS("FORCEDOFFLINE");
		}

		int result = 0;
		try {
            // Pairs with the status chosen above: ONLINE gets forced-offline 0 and everything else
            // gets 1, so the values line up with f_STATUS and f_FORCEDOFFLINE.
            if (status != null && status.equalsIgnoreCase("ONLINE")) {
				values.add(0);
				result = BankFusionThreadLocal.getPersistanceFactory().bulkUpdate("BranchStatus",
						whereClause, columnList, values);
			 }
			 else {
				 values.add(1);
				 result = BankFusionThreadLocal.getPersistanceFactory().bulkUpdate("BranchStatus",
							whereClause, columnList, values);
			 }
            if (result > 0) {
				datamap.put("result", "Success");
			}
			else {
				datamap.put("result", "Failed");
			}
            Map mfParams = new HashMap();
            mfParams.put("DCBranchStatusChange", dcBranchStatusChange);
            // An exception from this call also yields Failed, even when rows were already updated.
            MFExecuter.executeMF("DCBranchStatusNotificationMF", mfParams, getUserLocn().getStringRepresentation());
            return datamap;

		}catch (Exception e) {
			datamap.put("result", "Failed");
			return datamap;
		}

	}

	// Escapes single quotes so the value can be embedded in an SQL string literal
	private static String quoteLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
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
