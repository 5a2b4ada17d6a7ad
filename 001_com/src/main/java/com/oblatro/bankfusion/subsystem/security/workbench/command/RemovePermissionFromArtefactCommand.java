/*
 * Removes permissions from artefacts for each selected tree entry. Object type 31 removes a
 * FunctionalAreaPermission row, and every other type removes a ResourcePermission row. After each
 * delete the matching role cache type is evicted and the GUI data cache is updated, and type 10
 * entries also clear the category cache for their permission. Audit entries, keyed by the tree
 * object's ID, are collected during the loop and written once it finishes.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.audit.mbean.impl.AuditService;
import com.oblatro.bankfusion.subsystem.audit.runtime.impl.PersistenceAuditEntry;
import com.oblatro.bankfusion.subsystem.security.common.impl.SecurityTreeObject;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.CategoryRetrieveHelper;
import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.oblatro.bankfusion.subsystem.security.runtime.sql.SecuritySqlQueries;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemovePermissionFromArtefactCommand extends AbstractCommand {

    private final static transient Log LOGGER = LogFactory.getLog(RemovePermissionFromArtefactCommand.class.getName());


    @Override
    protected Object execute() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("> ");
        }

        HashMap response = new HashMap();
        String artifactID = null;
        // Gets one DELETE entry for each processed tree entry whose object ID is not null.
        List auditEntries = new ArrayList();

        ArrayList params = new ArrayList();
        ArrayList list = (ArrayList) data.get("INPUTDATA");
        /*
         * Each entry deletes either a functional area permission or a resource permission, depending on its object
         * type; the cache eviction differs accordingly.
         */
        SecuritySqlQueries.populateIds(list, BankFusionThreadLocal.getPersistanceFactory());
        

        if (LOGGER.isDebugEnabled()) {
            StringBuffer logBuffer = new StringBuffer();
            logBuffer.append("execute REMOVE_PERMISSION_FROM_ARTEFACT   Input data: " + list);
            LOGGER.debug(logBuffer);
        }

        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        // Resolved once before the loop and reused for every entry.
        ICacheService cache = (ICacheService) sm.getServiceForName("CacheService");

        for (Iterator iter = list.iterator(); iter.hasNext();) {

            SecurityTreeObject treeObj = (SecurityTreeObject) iter.next();

            // In both delete statements the permission ID binds to the first placeholder and the
            // artefact ID to the second.
            params.add(treeObj.getPermissionID());
            params.add(treeObj.getArtefactID());

            // Worked example: type 31 deletes from FunctionalAreaPermission, while type 10 or any
            // other value takes the resource branch, and type 10 also clears the category cache
            // further down.
            if (treeObj.getObjectTypeId() == 31) {
                // Delete from functional area permission
                BankFusionThreadLocal.getPersistanceFactory().bulkDelete("FunctionalAreaPermission",
                        " WHERE f_PERMISSIONID =?  AND f_FUNCTIONALAREAID =? ", params);
                cache.evictItemsByType("bfNonReplicationCache",
                        "FunctionalAreaResourceRoleCacheKey");
                SecurityGUIDataProvider.removeFunAreaPermissionFromCache(treeObj.getPermissionID(),
                        treeObj.getArtefactID());
                // The audit records the tree object's ID rather than a display name.
                artifactID = treeObj.getObjectID();
                if (artifactID != null) {
                    prepareAuditEntry(auditEntries, "FunctionalAreaPermission", artifactID);
                }
            } else {
                // Resource
                BankFusionThreadLocal
                        .getPersistanceFactory()
                        .bulkDelete(
                                "ResourcePermission",
                                " WHERE f_PERMISSIONID =?  AND f_RESOURCEID =? ", params);
                cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");
                SecurityGUIDataProvider
                        .removePermissionResourceFromCache(treeObj.getPermissionID(), treeObj.getArtefactID());
                artifactID = treeObj.getObjectID();
                if (artifactID != null) {
                    prepareAuditEntry(auditEntries, "ResourcePermission", artifactID);
                }
            }

            // Tested separately from the 31 check, so a type 10 entry has already gone through the
            // resource branch by this point.
            if (treeObj.getObjectTypeId() == 10) {
                new CategoryRetrieveHelper().clearCacheForPermission(treeObj.getPermissionID());
            }
            // Cleared so the next entry again binds exactly two parameters.
            params.clear();

        }

        // Set before auditing, but if auditing throws, this map is never returned.
        response.put("RESPONSEOK", Boolean.TRUE);
        performAudit(auditEntries);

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

    private void prepareAuditEntry(List auditEntries, String boName, String artifactName) {
        PersistenceAuditEntry entry = PersistenceAuditEntry.create();
        entry.setOperation("DELETE");
        entry.setPrimaryData(boName);
        entry.setSecondaryData(artifactName);
        auditEntries.add(entry);
    }

    /**
     * Looks up the audit service on each call; execute calls this once, after all deletes.
     */
    private void performAudit(List auditEntries) {
        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        AuditService auditService = (AuditService) sm.getServiceForName("AuditService");
        Iterator auditEntryItr = auditEntries.iterator();
        while (auditEntryItr.hasNext()) {
            auditService.audit((PersistenceAuditEntry) auditEntryItr.next());
        }
    }

}
