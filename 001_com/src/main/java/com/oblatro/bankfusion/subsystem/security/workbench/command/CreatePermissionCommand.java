/*
 * Creates a Permission row unless one with the same name, ignoring case, already exists, then
 * optionally links it to a group and to a zone. checkIfAuthExists does the case-insensitive
 * lookup. On no match, execute creates the permission, then a GroupPermission row when BFGROUPID
 * is given (also appended to the provider's static list), then a ZonePermission row when ZONE is
 * given. The returned map holds RESPONSEOK and either the new permission id or an ERROR_MSG.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.bo.refimpl.IBOGroupPermission;
import com.fennomex.bankfusion.bo.refimpl.IBOPermission;
import com.fennomex.bankfusion.bo.refimpl.IBOZonePermission;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CreatePermissionCommand extends AbstractCommand {

	private static final transient Log LOGGER = LogFactory.getLog(CreatePermissionCommand.class.getName());
	
	protected Object execute() { 
		SecurityGUIDataProvider.initialise(this.environment);
		
		Map response = new HashMap();

		Map map = (HashMap) data.get("INPUTDATA");
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("< Input data: " + map);
		// checkIfAuthExists returns true when no permission of that name was found, so true is the
		// create path.
		if (true == this.checkIfAuthExists((String)map.get("BFPERMISSIONNAME"))) {
			IBOPermission bfAuth = (IBOPermission) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance("Permission");
			bfAuth.setF_PERMISSIONNAME((String)map.get("BFPERMISSIONNAME"));
			bfAuth.setF_LONGDESCRIPTION((String)map.get("BFLONGDESCRIPTION"));
			bfAuth.setF_SHORTDESCRIPTION((String)map.get("BFSHORTDESCRIPTION"));
			BankFusionThreadLocal.getPersistanceFactory().create("Permission", bfAuth);
			
			if (null != map.get("BFGROUPID")) {
				IBOGroupPermission grpPerm = (IBOGroupPermission) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance("GroupPermission");
				// The permission id is read after create, so the group link must follow the create
				// call.
				grpPerm.setF_PERMISSIONID(bfAuth.getBoID());
				grpPerm.setF_GROUPID((String)map.get("BFGROUPID"));
				BankFusionThreadLocal.getPersistanceFactory().create("GroupPermission", grpPerm);
				SecurityGUIDataProvider.searchListGroupPerm.add(grpPerm);
			}
			
			response.put("RESPONSEOK", Boolean.TRUE);
			response.put("RESPONSE", bfAuth.getBoID());
			if(LOGGER.isDebugEnabled())
			   LOGGER.debug("< Response: " + response);
			
			// The zone link is written after the response has been filled and logged, but before
			// the method returns; the response carries nothing about the zone.
			if (map.get("ZONE") != null){
				IBOZonePermission zonePerm = (IBOZonePermission) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance("ZonePermission");
				zonePerm.setF_PERMISSIONID(bfAuth.getBoID());
				zonePerm.setF_ZONE((String)map.get("ZONE"));
				BankFusionThreadLocal.getPersistanceFactory().create("ZonePermission", zonePerm);
			}		
			
			return response;
		}
		
		response.put("RESPONSEOK", Boolean.FALSE);
		response.put("ERROR_MSG", "permission name already exists");
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("< Response: " + response);
		
		return response;
	}

	public boolean isCommandManagedTxnReqd() {
		return false;
	}

	public boolean isUpdateCommand() {
		return false;
	}

	
	protected void setIncomingMessageDescriptor() {
	}

	/**
	 * Upper-cases both the stored name and the parameter, so "Admin" is refused when "ADMIN"
	 * exists, and returns true only for an empty result. A null name is passed on as a null
	 * parameter instead of being upper-cased.
	 */
	private boolean checkIfAuthExists(String auth) {
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("> Authoriser: " + auth);
		
		ArrayList<String> params = new ArrayList<String>();
		
		params.add(auth == null ? null : auth.toUpperCase());
		
		List list = null;
		
		list = BankFusionThreadLocal.getPersistanceFactory().findByQuery(
				"Permission", " WHERE  upper(f_PERMISSIONNAME) =? ", params, null, true);
		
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
