/*
 * Turns one object-access policy from the request into a persisted ObjAccessPolicy row and reports
 * its id back. The incoming SecurityTreeObject supplies the permission, group, object, attribute,
 * comparator, flag and value. These are copied onto a fresh stateless business object, created
 * through the thread's persistence factory, then appended to the provider's static policy list.
 * The code makes no duplicate check before creating.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.bo.refimpl.IBOObjAccessPolicy;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CreateBOAccessPolicyCommand extends AbstractCommand {

	private static final transient Log LOGGER = LogFactory.getLog(CreateBOAccessPolicyCommand.class.getName());
	
	@Override
	protected Object execute() {
		// The provider is initialised with this command's environment before its static policy
		// list is used further down.
		SecurityGUIDataProvider.initialise(this.environment);
		
		SecurityTreeObject newPolicy = (SecurityTreeObject) data.get("INPUTDATA");
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("> Input data: " + newPolicy);
		
		HashMap response = new HashMap();
		
		IBOObjAccessPolicy accessPolicyItem = (IBOObjAccessPolicy)BankFusionThreadLocal.getPersistanceFactory()
		.getStatelessNewInstance("ObjAccessPolicy");
		
		accessPolicyItem.setF_PERMISSIONNAME(newPolicy.getPermissionID());
		accessPolicyItem.setF_GROUPNAME(newPolicy.getGroupID());
		accessPolicyItem.setF_OBJNAME(newPolicy.getObjectName());
		accessPolicyItem.setF_ATTRNAME(newPolicy.getObjAccessPolicyAttrName());
		accessPolicyItem.setF_COMPARATOR(newPolicy.getObjAccessPolicyComparator());	
		accessPolicyItem.setF_FLAG(newPolicy.getObjAccessPolicyFlag());	
		accessPolicyItem.setF_VALUE(newPolicy.getObjAccessPolicyValue());
			
		BankFusionThreadLocal.getPersistanceFactory().create("ObjAccessPolicy", accessPolicyItem);
		
		response.put("RESPONSEOK", Boolean.TRUE);
		// The id is read after create, so it is whatever the persistence factory left on the
		// object.
		response.put("RESPONSE", accessPolicyItem. getBoID());		
		// The policy is added to the shared static list only after the row has been created.
		SecurityGUIDataProvider.searchListBoObjAccessPolicy.add(accessPolicyItem);			
	
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("< Response: " + response);
		
		return response;
	}
	
	@Override
	protected void setIncomingMessageDescriptor() {
	}

	@Override
	public boolean isUpdateCommand() {
		return false;
	}

	@Override
	public boolean isCommandManagedTxnReqd() {
		return false;
	}
}
