/*
 * Creates a user whose id is the requested user name, unless a user with that name already exists,
 * ignoring case. checkIfUserExists does the lookup. On no match, execute fills a User with
 * defaults for type and zone, hashes any supplied password and creates it, then optionally adds a
 * ZoneUser row and an OrganisationGroupUser membership (also added to the provider's static list).
 * After a successful create, notifyTaskService asks the task service to review notification
 * recipients for the group named in BFGROUPNAME. The task service is injected through
 * setTaskService or, if none was set, looked up by name on each use.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.common.runtimeworkbench.util.EncryptUtils;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.oblatro.bankfusion.subsystem.task.ITaskService;
import com.fennomex.bankfusion.bo.refimpl.IBOOrganisationGroupUser;
import com.fennomex.bankfusion.bo.refimpl.IBOUser;
import com.fennomex.bankfusion.bo.refimpl.IBOZoneUser;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CreateUserCommand extends AbstractCommand{

	private static final transient Log LOGGER = LogFactory.getLog(CreateUserCommand.class.getName());
	/**
	 * Stays null unless setTaskService is called; getTaskService then falls back to a
	 * service-manager lookup.
	 */
	private ITaskService taskService = null;
	
	protected Object execute() {
		SecurityGUIDataProvider.initialise(this.environment);
		
		Map response = new HashMap();

		Map map = (HashMap) data.get("INPUTDATA");
		// The copy means the debug log gets every input field except BFPASSWORD, while the request
		// map itself keeps it.
		if(LOGGER.isDebugEnabled()) {
		   // the plain password is kept out of the log
		   Map loggedData = new HashMap(map);
		   loggedData.remove("BFPASSWORD");
		   LOGGER.debug("> Input data: " + loggedData);
		}
		String newUserName = (String)map.get("BFUSERNAME");
		// checkIfUserExists returns true when no user of that name was found, so true leads to
		// creation.
		if (true == this.checkIfUserExists(newUserName)) {
			IBOUser bfUser = (IBOUser) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance("User");
			// The user name becomes the primary id, which is what checkIfUserExists compares
			// against.
			bfUser.setBoID((String)map.get("BFUSERNAME"));   
			bfUser.setF_BRANCHSORTCODE((String)map.get("BFBRANCHSORTCODE"));  
			// The type falls back to "N" only when the key is absent; a key present with a null
			// value sets a null type.
			if(map.containsKey("BFUSERTYPE"))
				bfUser.setF_USERTYPE((String)map.get("BFUSERTYPE"));
			else bfUser.setF_USERTYPE("N");	
			
			// Only the hash from EncryptUtils is stored; with no BFPASSWORD key the user gets no
			// password set here.
			if(map.containsKey("BFPASSWORD") == true){
				bfUser.setF_PASSWORD(EncryptUtils.hashPassword((String)map.get("BFPASSWORD")));   
			}
			
			bfUser.setF_LANGUAGELOCALE((String)map.get("BFLANGUAGELOCALE"));  
			bfUser.setF_COUNTRYLOCALE((String)map.get("BFCOUNTRYLOCALE"));
			// Without ZONE the user is placed in zone "BF", and no ZoneUser row is written below.
			if (map.get("ZONE") != null)
			   bfUser.setF_ZONE((String)map.get("ZONE"));
			else 
			   bfUser.setF_ZONE("BF");			
			
			BankFusionThreadLocal.getPersistanceFactory().create("User", bfUser);
			
			if (map.get("ZONE") != null) {
			   IBOZoneUser zoneUser = (IBOZoneUser) BankFusionThreadLocal.getPersistanceFactory()
						.getStatelessNewInstance("ZoneUser");
			   zoneUser.setF_USERID((String)map.get("BFUSERNAME"));
			   zoneUser.setF_ZONE((String)map.get("ZONE"));
			   BankFusionThreadLocal.getPersistanceFactory().create("ZoneUser", zoneUser);
			}		
			
			if (null != map.get("BFGROUPID")) {
				IBOOrganisationGroupUser orgGrpUser = (IBOOrganisationGroupUser) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance("OrganisationGroupUser");
				orgGrpUser.setF_GROUPID((String)map.get("BFGROUPID"));
				orgGrpUser.setF_USERNAME((String)map.get("BFUSERNAME"));
				// The membership is added to the provider's static list before its create call
				// rather than after.
				SecurityGUIDataProvider.searchListUserGroup.add(orgGrpUser);
				BankFusionThreadLocal.getPersistanceFactory().create("OrganisationGroupUser", orgGrpUser);
			}
			
			response.put("RESPONSEOK", Boolean.TRUE);
			response.put("RESPONSE", bfUser.getBoID());
			if(LOGGER.isDebugEnabled())
			   LOGGER.debug("< Response: " + response);
			
			// Runs only on the success path, after the response is built; BFGROUPNAME is a
			// separate key from the BFGROUPID used for membership.
			notifyTaskService((String)map.get("BFGROUPNAME"), BankFusionThreadLocal.getPersistanceFactory());
			
			return response;
		}
		
		response.put("RESPONSEOK", Boolean.FALSE);
		response.put("ERROR_MSG", "user name already exists");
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
	 * Compares upper-cased ids, so "teller1" is refused when "TELLER1" exists, and returns true
	 * only when nothing matched; the user name must be non-null because it is upper-cased
	 * directly.
	 */
	private boolean checkIfUserExists(String user) {
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("> Check if user is already exist, use name: " + user);
		
		ArrayList<String> params = new ArrayList<String>();
		
		params.add(user.toUpperCase());
		
		List list = null;
		
		list = BankFusionThreadLocal.getPersistanceFactory().findByQuery(
				"User", " WHERE  upper(boID) =? ", params, null, true);
		
		if (true == list.isEmpty()) {
			if(LOGGER.isDebugEnabled())
			   LOGGER.debug("< User exists: " + Boolean.TRUE);
			return true;
		}
		
		if(LOGGER.isDebugEnabled())
		   LOGGER.debug("< User exists: " + Boolean.FALSE);
		return false;
	}
	
	/**
	 * Returns without calling the task service when the group name is null or empty. Otherwise it
	 * passes a filter whose "groupId" entry holds the group name, together with the caller's
	 * persistence factory.
	 */
	private void notifyTaskService(String groupName, IPersistenceObjectsFactory factory){
		if(groupName == null){
			return;
		}
		if(groupName.length() == 0){
			return;
		}
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("groupId", groupName);
		
		getTaskService().reviewNotificationRecipients(8, filter, factory);
	}

	/**
	 * Returns the injected TaskService, or looks it up by name if none was injected
	 * 
	 * @return TaskService
	 */
	private ITaskService getTaskService(){
		// The looked-up service is returned but not stored in taskService, so each call without
		// injection repeats the lookup.
		if(taskService == null){
			IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
			return (ITaskService)serviceManager.getServiceForName("TaskService");
		}
		return taskService;
	}
	
	public void setTaskService(ITaskService taskService){
		this.taskService = taskService;
	}
}
