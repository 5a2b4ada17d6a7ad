/*
 * Answers a relation permission check with a map holding RESPONSEOK and RESPONSE, both set
 * together from one local flag. It reads BFPERMISSIONID and BFARTEFACTID from the INPUTDATA map.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckRelationBOPermissionCommand extends AbstractCommand {
	private static final transient Log LOGGER = LogFactory.getLog(CheckRelationBOPermissionCommand.class.getName());

	protected Object execute() {
		SecurityGUIDataProvider.initialise(environment);
		HashMap response = new HashMap();
		if (LOGGER.isDebugEnabled()) {
		      LOGGER.debug("execute CHECK_RELATION_BO_PERMISSION ");
		    }

		// The cast requires INPUTDATA to be a HashMap; if the key is absent, map is null and the
		// next line throws NullPointerException.
		Map map = (HashMap) data.get("INPUTDATA");
		String authid = (String) map.get("BFPERMISSIONID");
		String resourceid = (String) map.get("BFARTEFACTID");

		boolean boHasPermission = false;
		// Both response keys always carry the same value.
		if (boHasPermission) {
			response.put("RESPONSEOK", Boolean.TRUE);
			response.put("RESPONSE", Boolean.TRUE);
		} else {
			response.put("RESPONSEOK", Boolean.FALSE);
			response.put("RESPONSE", Boolean.FALSE);
		}
		if (LOGGER.isDebugEnabled()) {
			 LOGGER.debug("< Response: " + response);
			}
		return response;
	}

	/**
	 * This flag and isUpdateCommand both report false to the framework.
	 */
	@Override
	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	@Override
	public boolean isUpdateCommand() {
		return false;
	}

	@Override
	protected void setIncomingMessageDescriptor() {

	}
}
