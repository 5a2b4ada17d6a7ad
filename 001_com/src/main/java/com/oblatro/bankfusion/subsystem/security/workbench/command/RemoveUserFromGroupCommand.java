/*
 * Removes users from organisation groups: execute reads a list of SecurityTreeObject items from
 * the INPUTDATA entry, deletes each matching OrganisationGroupUser row and drops that user-group
 * pair from the GUI data provider cache. One DELETE audit entry is built for each pair whose group
 * display name and user name are both present, and the entries are sent to the audit service only
 * after every delete has run. The task service is then asked, once per distinct group name, to
 * review notification recipients, and resource-role and menu-list items are evicted from the
 * non-replicated cache. The task and audit services can be injected through setters; otherwise
 * they are fetched from the service manager by name.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.audit.mbean.impl.AuditService;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.PersistenceAuditEntry;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.sql.SecuritySqlQueries;
import com.oblatro.bankfusion.subsystem.task.ITaskService;
import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.audit.IAuditService;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoveUserFromGroupCommand extends AbstractCommand {

    private static final transient Log LOG = LogFactory
            .getLog(RemoveUserFromGroupCommand.class.getName());

    /**
     * Injected task service; while it is null, getTaskService looks one up instead.
     */
    private transient ITaskService taskService = null;
    /**
     * Injected audit service, or the one getAuditService looked up and stored here so that later
     * calls reuse it.
     */
    private transient IAuditService auditService = null;
    
    @SuppressWarnings("unchecked")
    protected Object execute() {
        
        // The input must be a non-null ArrayList whose elements are all SecurityTreeObject; each
        // element names one user and one group to unlink.
        List inputData = (ArrayList)data.get("INPUTDATA");
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("> Input data: " + inputData);
        }
        
        // Runs before the loop, which reads getGroupID from each element for both the group lookup
        // and the delete.
        SecuritySqlQueries.populateIds(inputData, BankFusionThreadLocal.getPersistanceFactory());
               
        HashMap response = new HashMap();
        // Bind values for the delete, reused on every pass: user name first, then group id,
        // matching the order of the two placeholders.
        ArrayList params = new ArrayList();

        Iterator iter = inputData.iterator();

        String userName = null;
        String groupName = null;
       
        List<PersistenceAuditEntry> auditEntries = new ArrayList<PersistenceAuditEntry>();
        // Used as a set: keys are group names and values stay null, so a group that appears in
        // several elements is notified only once.
        Map<String, Object> groupNames = new HashMap<String, Object>();
        
        while (iter.hasNext()) {
            SecurityTreeObject treeObj = (SecurityTreeObject) iter.next();
            groupNames.put(treeObj.getGroupName(), null);
            params.add(treeObj.getUserName());
            params.add(treeObj.getGroupID());

            IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
            // The display name read from this group row feeds only the audit text; the delete uses
            // the group id.
            SimplePersistentObject spo = factory.findByPrimaryKey("OrganisationGroup", treeObj.getGroupID(), false);

            groupName = (String) spo.getDataMap().get("f_GROUPDISPLAYNAME");
            
            userName = treeObj.getUserName();
            if (null != groupName && null != userName) {
                // For group display name Tellers and user U1 this gives Tellers.U1, which becomes
                // the audit entry's secondary data.
                String userGrpName = groupName+"."+userName;
                prepareAudit(auditEntries, userGrpName); 
            }
        
            
            BankFusionThreadLocal.getPersistanceFactory().bulkDelete("OrganisationGroupUser",
                    " WHERE f_USERNAME =?  AND f_GROUPID =? ", params);

            // Cleared so the next element's delete binds only its own two values; otherwise the
            // list would grow to four, then six values.
            params.clear();
            
            // Keeps the cached user-group links in step with the row just deleted.
            SecurityGUIDataProvider.removeUserGroupFromCache(treeObj
                    .getUserName(), treeObj.getGroupID());

        }
        
        // Audit entries are written only after the loop, so if any delete throws, none of the
        // collected entries are written.
        performAudit(auditEntries);
        notifyTaskService(groupNames, BankFusionThreadLocal.getPersistanceFactory());
        
        // TRUE whenever execute returns normally; the code sets no failure value.
        response.put("RESPONSEOK", Boolean.TRUE);
        cleanSecurityCache();
        if (LOG.isDebugEnabled()) {
            LOG.debug("< Response: " + response);
        }
        
        return response;
    }

    /**
     * Evicts all ResourceRoleCacheKey and MenuListCacheKey items from bfNonReplicationCache after
     * the membership changes made in execute.
     */
    protected void cleanSecurityCache() {
        // Clean out cache
        IServiceManager serviceManager = ServiceManagerFactory.getInstance()
                .getServiceManager();
        ICacheService cache = (ICacheService) serviceManager
                .getServiceForName("CacheService");
        cache.evictItemsByType("bfNonReplicationCache",
                "ResourceRoleCacheKey");
        cache.evictItemsByType("bfNonReplicationCache", "MenuListCacheKey");
    }

    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    public boolean isUpdateCommand() {
        return false;
    }

    protected void setIncomingMessageDescriptor() {
    // nothing here
    }
    
    
    /**
     * @return Returns the taskService.
     */
    private ITaskService getTaskService() {
        // When no service was injected, it is looked up by name on each call; the result is not
        // kept in the field.
        if (taskService == null) {
            IServiceManager serviceManager = ServiceManagerFactory
                    .getInstance().getServiceManager();
            return (ITaskService) serviceManager
                    .getServiceForName("TaskService");
        }
        return taskService;
    }

    /**
     * @param taskService
     *            The taskService to set.
     */
    public void setTaskService(ITaskService taskService) {
        this.taskService = taskService;
    }

    private void prepareAudit(List<PersistenceAuditEntry> auditEntries, String userGrpName) {
    	
    	// Builds a DELETE record for OrganisationGroupUser with the group.user text as secondary
    	// data; nothing is sent until performAudit runs.
    	PersistenceAuditEntry entry = PersistenceAuditEntry.create();
        entry.setOperation("DELETE");
        entry.setPrimaryData("OrganisationGroupUser");
        entry.setSecondaryData(userGrpName);
        auditEntries.add(entry); 
    }

    private void performAudit(List<PersistenceAuditEntry> auditEntries) {
        Iterator<PersistenceAuditEntry> auditEntryItr = auditEntries
                .iterator();

        while (auditEntryItr.hasNext()) {
            PersistenceAuditEntry persistenceAuditEntry = auditEntryItr.next();
            // Each entry goes to the audit service on its own, in the order the elements were
            // processed.
            getAuditService().audit(persistenceAuditEntry);
        }

    }

    public IAuditService getAuditService() {
        if (auditService == null) {
            IServiceManager serviceManager = ServiceManagerFactory
                    .getInstance().getServiceManager();
            auditService = (AuditService) serviceManager.getServiceForName(
                    "AuditService");
        }
        return auditService;
    }

    public void setAuditService(IAuditService auditService) {
        this.auditService = auditService;
    }
    
    private void notifyTaskService(Map<String, Object> groupNames, IPersistenceObjectsFactory factory){
        Iterator<String> iterator = groupNames.keySet().iterator();
        while(iterator.hasNext()){
            notifyTaskService(iterator.next(), factory);
        }
    }

    private void notifyTaskService(String groupName, IPersistenceObjectsFactory factory){
        // Null or empty group names are skipped, so elements without a group name trigger no
        // review.
        if (groupName == null){
            return;
        }
        if (groupName.length() == 0){
            return;
        }
        Map<String, Object> filter = new HashMap<String, Object>();
        // The value stored under groupId is the group name collected in execute.
        filter.put("groupId", groupName);
        getTaskService().reviewNotificationRecipients(8, filter, factory);
    }
}
