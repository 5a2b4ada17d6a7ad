/*
 * Creates an organisation group under a parent, optionally granting it one permission, unless a
 * group with that name already sits under the same parent. checkIfGroupExists runs the lookup, and
 * on an empty result execute builds and creates the OrganisationGroup. If BFPERMISSIONID is given,
 * it then creates a GroupPermission row tied to the new group's id and appends it to the
 * provider's static group-permission list. The result map carries RESPONSEOK plus either the new
 * group id or an ERROR_MSG.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.bo.refimpl.IBOGroupPermission;
import com.fennomex.bankfusion.bo.refimpl.IBOOrganisationGroup;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CreateGroupCommand extends AbstractCommand {
	
	private static final transient Log LOGGER = LogFactory.getLog(CreateGroupCommand.class.getName());
	
	protected Object execute() {
		SecurityGUIDataProvider.initialise(this.environment);
		
		Map response = new HashMap();

		Map map = (HashMap) data.get("INPUTDATA");
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("> Input data: " + map);
		// checkIfGroupExists returns true only when the lookup found no group of that name under
		// that parent, so true leads to creation.
		if (true == this.checkIfGroupExists((String)map.get("BFGROUPNAME"), (String)map.get("BFGROUPPARENTID"))) {
			IBOOrganisationGroup bfGroup = (IBOOrganisationGroup) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance("OrganisationGroup");
			bfGroup.setF_GROUPNAME((String) map.get("BFGROUPNAME"));
			// The display name is set from the same BFGROUPNAME value; no separate display field
			// is read.
			bfGroup.setF_GROUPDISPLAYNAME((String) map.get("BFGROUPNAME"));
			// A missing parent id puts the group under parent "1", the same default the existence
			// check uses, so a second root-level group named "Tellers" is rejected.
			if (null == map.get("BFGROUPPARENTID")) {
				bfGroup.setF_GROUPPARENTID("1");
			} else {
				bfGroup.setF_GROUPPARENTID((String) map.get("BFGROUPPARENTID"));
			}
			BankFusionThreadLocal.getPersistanceFactory().create("OrganisationGroup", bfGroup);
			
			if (null != map.get("BFPERMISSIONID")) {
				IBOGroupPermission grpPerm = (IBOGroupPermission) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance("GroupPermission");
				// The link uses the id the group holds after create, so it must come after the
				// create call above.
				grpPerm.setF_GROUPID(bfGroup.getBoID());
				grpPerm.setF_PERMISSIONID((String)map.get("BFPERMISSIONID"));
				BankFusionThreadLocal.getPersistanceFactory().create("GroupPermission", grpPerm);
				SecurityGUIDataProvider.searchListGroupPerm.add(grpPerm);
			}
			response.put("RESPONSEOK", Boolean.TRUE);
			response.put("RESPONSE", bfGroup.getBoID());
			if(LOGGER.isDebugEnabled())
			   LOGGER.debug("< Response: " + response);
			
			return response;
		}
		
		response.put("RESPONSEOK", Boolean.FALSE);
		response.put("ERROR_MSG", "group name already exists");
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("< Response: " + response);
		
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

	
	/**
	 * Queries OrganisationGroup for rows with this exact name and parent and returns true when
	 * there are none; name "Tellers" with parent null is looked up as ("Tellers", "1"). The name
	 * is not upper-cased here, so the match follows the database's own comparison.
	 */
	private boolean checkIfGroupExists(String group, String parentId) {
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("> Group: " + group + ", parentId: " + parentId);
		
		ArrayList<String> params = new ArrayList<String>();
		
		params.add(group);
		// a group without a parent is stored under parent "1"
		params.add(parentId == null ? "1" : parentId);
		
		List list = null;
		
		list = BankFusionThreadLocal.getPersistanceFactory().findByQuery(
				"OrganisationGroup", " WHERE f_GROUPNAME =?  AND f_GROUPPARENTID =? ", params, null);
		
		if (true == list.isEmpty()) {
			if(LOGGER.isDebugEnabled())
			   LOGGER.debug("< " + Boolean.TRUE);
			return true;
		}
		
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("< " + Boolean.FALSE);
		return false;
	}
}
