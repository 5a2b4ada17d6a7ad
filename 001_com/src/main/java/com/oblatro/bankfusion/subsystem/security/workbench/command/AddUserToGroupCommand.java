/*
 * Adds users to groups. For each SecurityTreeObject from INPUTDATA, after populateIds rewrites the
 * ids, the group name is recorded in a map used as a set. If a group id and a user name are
 * present, existing membership is checked: a match records the user name as a duplicate, otherwise
 * an OrganisationGroupUser row is created and appended to
 * SecurityGUIDataProvider.searchListUserGroup. After the loop, the task service is asked to review
 * notification recipients once per distinct non-empty group name. The response has RESPONSEOK
 * true, or false with an ERROR_MSG listing the duplicate users.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.sql.SecuritySqlQueries;
import com.oblatro.bankfusion.subsystem.task.ITaskService;
import com.fennomex.bankfusion.bo.refimpl.IBOOrganisationGroupUser;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AddUserToGroupCommand extends AbstractCommand {

	private static final transient Log LOG = LogFactory.getLog(AddUserToGroupCommand.class.getName());

	/**
	 * Null unless setTaskService is called; getTaskService then falls back to a service-manager
	 * lookup on every call and does not store the result here.
	 */
	private ITaskService taskService = null;

	protected Object execute() {
		SecurityGUIDataProvider.initialise(environment);
		String groupId = null;
		HashMap response = new HashMap();

		// The cast assumes an ArrayList under INPUTDATA; if the key is absent, list is null and
		// iterating it throws NullPointerException.
		List list = (ArrayList) data.get("INPUTDATA");
		ArrayList arlNewlyAddedUsers = new ArrayList();
		// Override the object Ids with internal form
		SecuritySqlQueries.populateIds(list, BankFusionThreadLocal.getPersistanceFactory());
		if (LOG.isDebugEnabled()) {
			LOG.debug("> Input data: " + list);
		}
		/* Evict the cache of 'bfNonReplicationCache' cache */
		IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
		ICacheService cache = (ICacheService) serviceManager.getServiceForName("CacheService");
		// Only the resource-role key type is evicted, once, before any membership is created.
		cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");
		Iterator iter = list.iterator();
		// Used as a set: keys are group names and values are always null, so repeated names
		// collapse and each group is notified once; a null name is allowed as a key.
		Map<String,Object> groupNames  = new HashMap<String,Object>();
		Collection<String> duplicateUserCollection = new ArrayList<String>();
		while (iter.hasNext()) {
			SecurityTreeObject treeObj = (SecurityTreeObject) iter.next();
			// Recorded before the id checks, so a group is still notified when its items are
			// skipped for missing ids or are all duplicates.
			groupNames.put(treeObj.getGroupName(), null);
			if (treeObj.getGroupID() != null && treeObj.getUserName() != null) {
				if (null == groupId)
					groupId = treeObj.getGroupID();

				if (this.isUserExistsForGroup(treeObj.getGroupID(), treeObj.getUserName())) {
					// The user name, not the group, is reported, so the message says which users
					// were already members.
					duplicateUserCollection.add(treeObj.getUserName());
					continue;
				}
				arlNewlyAddedUsers.add(treeObj.getUserName());

				final IBOOrganisationGroupUser newUser = 
					(IBOOrganisationGroupUser) BankFusionThreadLocal.getPersistanceFactory().getStatelessNewInstance(
						"OrganisationGroupUser");
				newUser.setF_GROUPID(treeObj.getGroupID());
				newUser.setF_USERNAME(treeObj.getUserName());
				BankFusionThreadLocal.getPersistanceFactory().create("OrganisationGroupUser", newUser);
				SecurityGUIDataProvider.searchListUserGroup.add(newUser);

			}
		}
		// Runs after every create and regardless of whether duplicates were found.
		notifyTaskService(groupNames, BankFusionThreadLocal.getPersistanceFactory());

		if (duplicateUserCollection != null && !duplicateUserCollection.isEmpty()) {
			response.put("RESPONSEOK", Boolean.FALSE);
			response.put("ERROR_MSG", getExceptionMessage(duplicateUserCollection));
		} else {
			response.put("RESPONSEOK", Boolean.TRUE);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("< Response: " + response);
		}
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
	 * Notify the task service
	 * 
	 * @param groupNames
	 * @param factory
	 */
	private void notifyTaskService(Map<String,Object> groupNames, IPersistenceObjectsFactory factory) {
		// HashMap key order is unspecified, so the order in which groups are notified can vary
		// between runs.
		Iterator<String> iterator = groupNames.keySet().iterator();


		while (iterator.hasNext()) {
			this.notifyTaskService(iterator.next(), factory);
		}
	}

	/**
	 * Notify the task service
	 * 
	 * @param groupName
	 * @param factory
	 */
	private void notifyTaskService(String groupName, IPersistenceObjectsFactory factory) {
		// Null and empty names are skipped; the null key comes from items with no group name.
		if (groupName == null) {
			return;
		}
		if (groupName.length() == 0) {
			return;
		}
		Map<String,Object> filter = new HashMap<String,Object>();
		filter.put("groupId",groupName);
		// One review call per distinct non-empty group name, passing the filter map and the
		// caller's persistence factory.
		getTaskService().reviewNotificationRecipients(8,filter, factory);
	}

	private ITaskService getTaskService() {

		// A service injected through setTaskService takes precedence; otherwise the TaskService is
		// fetched from the service manager.
		if (taskService == null) {
			IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
			return (ITaskService) serviceManager.getServiceForName("TaskService");
		}
		return taskService;
	}

	public void setTaskService(ITaskService taskService) {
		this.taskService = taskService;
	}

	/**
	 * For example, duplicates anna and ben give "Duplicate Users : anna ben".
	 */
	private String getExceptionMessage(Collection<String> duplicateUserCollection) {
		StringBuffer exBuffer = new StringBuffer(50);
		exBuffer.append("Duplicate Users :");
		int dupSize = duplicateUserCollection.size();
		Iterator<String> duplicateIterator = duplicateUserCollection.iterator();
		for (int i = 0; i < dupSize; i++) {
			exBuffer.append(" ");
			exBuffer.append(duplicateIterator.next());
		}
		return exBuffer.toString();
	}

	/**
	 * Queries OrganisationGroupUser with the group id and then the user name bound in order; any
	 * row means the user is already in the group, and a null result counts as not found.
	 */
	private boolean isUserExistsForGroup(String groupId, String userId) {
		boolean isExists = false;

		String groupCheckQuery = "WHERE f_GROUPID=? and f_USERNAME=?";
		ArrayList<String> params = new ArrayList<String>();
		params.add(groupId);
		params.add(userId);
		List groupUsersList = (List) BankFusionThreadLocal.getPersistanceFactory().findByQuery("OrganisationGroupUser", groupCheckQuery,
			params, null, false);
		if (groupUsersList != null && groupUsersList.isEmpty() == false)
			isExists = true;

		return isExists;
	}
}
