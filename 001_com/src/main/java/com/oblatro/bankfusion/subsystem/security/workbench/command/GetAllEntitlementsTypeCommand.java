/*
 * Reads the boID column of every EntitlementsType row and returns the list under RESPONSE, with
 * RESPONSEOK TRUE.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetAllEntitlementsTypeCommand extends AbstractCommand {

	private static final transient Log LOG = LogFactory.getLog(GetAllEntitlementsTypeCommand.class.getName());

	protected Object execute() {
		HashMap response = new HashMap();
		if (LOG.isDebugEnabled())
			LOG.debug("> ");
		IPersistenceObjectsFactory persistenceObjectsFactory = BankFusionThreadLocal.getPersistanceFactory();

		List columnList = new ArrayList();
		columnList.add("boID");

		// A null where clause is passed, so the query has no filter beyond the entity name.
		List entitlementTypeList = persistenceObjectsFactory.findAll("EntitlementsType", null, columnList, true);

		// An empty result leaves RESPONSE out of the reply entirely, so callers must allow for the
		// missing key as well as for an empty list.
		if (!entitlementTypeList.isEmpty()) {
			response.put("RESPONSE", entitlementTypeList);
		}

		response.put("RESPONSEOK", Boolean.TRUE);
		if (LOG.isDebugEnabled()) {
			LOG.debug("< Response: " + response);
		}
		return response;
	}

	protected void setIncomingMessageDescriptor() {
	}

	public boolean isUpdateCommand() {
		return false;
	}

	public boolean isCommandManagedTxnReqd() {
		return false;
	}
}
