/*
 * Removes permissions from organisation groups for each selected tree entry. Each entry's
 * GroupPermission row is deleted, the role caches are evicted and the GUI data cache is updated as
 * each entry is processed. Audit entries naming each group and permission are gathered during the
 * loop and written only after every delete has run, and the returned map carries RESPONSEOK set to
 * true.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.audit.mbean.impl.AuditService;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.PersistenceAuditEntry;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.sql.SecuritySqlQueries;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoveGroupFromPermissionCommand extends AbstractCommand {

    private static final transient Log LOGGER = LogFactory.getLog(RemoveGroupFromPermissionCommand.class.getName());
    private transient IAuditService auditService = null;
    /**
     * Gets one DELETE entry for each tree entry whose group display name and permission name both
     * resolve; performAudit writes them after the loop.
     */
    private List<PersistenceAuditEntry> auditEntries = new ArrayList<PersistenceAuditEntry>();

    @Override
    protected Object execute() {

        String groupId = null;

        HashMap response = new HashMap();

        ArrayList list = (ArrayList) data.get("INPUTDATA");
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("> Input data: " + list);
        }

        // Runs before the loop, which reads the group and permission IDs from these same tree
        // objects.
        SecuritySqlQueries.populateIds(list, BankFusionThreadLocal.getPersistanceFactory());
        ArrayList params = new ArrayList();

        for (Iterator iter = list.iterator(); iter.hasNext();) {

            SecurityTreeObject treeObj = (SecurityTreeObject) iter.next();

            // Order matters: the group ID binds to the first placeholder of the delete below and
            // the permission ID to the second.
            params.add(treeObj.getGroupID());
            params.add(treeObj.getPermissionID());

            // Prepare Audit
            groupId = treeObj.getGroupID();
            if (null != groupId) {
                IPersistenceObjectsFactory factory = BankFusionThreadLocal.getPersistanceFactory();
                // Loads the group only to get its display name for the audit text; an entry
                // without a group ID is still deleted but gets no audit entry.
                SimplePersistentObject spo = factory.findByPrimaryKey("OrganisationGroup", groupId, false);
                String groupDisplayName = (String) spo.getDataMap().get("f_GROUPDISPLAYNAME");
                String permissionName = treeObj.getObjectName();
                if (null != groupDisplayName && null != permissionName) {
                    // Example: display name Tellers and permission name Approve give
                    // Tellers.Approve as the audited name.
                    String userGrpName = groupDisplayName + "." + permissionName;
                    prepareAudit(auditEntries, userGrpName);
                }
            }

            BankFusionThreadLocal.getPersistanceFactory().bulkDelete(
                    "GroupPermission",
                    " WHERE f_GROUPID =?  AND f_PERMISSIONID =? ", params);

            // Cleared so the next entry again binds exactly two parameters.
            params.clear();

            IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
            final ICacheService cache = (ICacheService) sm.getServiceForName("CacheService");
            // Both role cache types are evicted for every entry, so a list of n entries evicts
            // them n times.
            cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");
            cache.evictItemsByType("bfNonReplicationCache",
                    "FunctionalAreaResourceRoleCacheKey");

            SecurityGUIDataProvider.removeGroupPermissionFromCache(treeObj.getGroupID(), treeObj.getPermissionID());

        }

        // Runs only after all deletes, so if any delete throws, no audit entry is written, not
        // even for entries already removed.
        performAudit(auditEntries);

        response.put("RESPONSEOK", Boolean.TRUE);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("< Response: " + response);
        }

        return response;
    }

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

    private void prepareAudit(List<PersistenceAuditEntry> auditEntries, String userGrpName) {
        PersistenceAuditEntry entry = PersistenceAuditEntry.create();
        entry.setOperation("DELETE");
        entry.setPrimaryData("GroupPermission");
        entry.setSecondaryData(userGrpName);
        auditEntries.add(entry);
    }

    private void performAudit(List<PersistenceAuditEntry> auditEntries) {
        Iterator<PersistenceAuditEntry> auditEntryItr = auditEntries.iterator();
        while (auditEntryItr.hasNext()) {
            PersistenceAuditEntry persistenceAuditEntry = auditEntryItr.next();

            getAuditService().audit(persistenceAuditEntry);
        }
    }

    /**
     * Looks the audit service up on the first call and keeps it for later calls.
     */
    public IAuditService getAuditService() {
        if (null == auditService) {
            IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
            auditService = (AuditService) sm.getServiceForName("AuditService");
        }
        return auditService;
    }
}
