/*
 * Deletes a permission. It resolves the stored permission id from BFPERMISSIONID and
 * BFPERMISSIONNAME, removes the Permission row, and bulk-deletes the GroupPermission and
 * ResourcePermission rows that reference it. It then evicts both ResourceRoleCacheKey and
 * FunctionalAreaResourceRoleCacheKey items from bfNonReplicationCache and answers RESPONSEOK TRUE.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.sql.SecuritySqlQueries;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeletePermissionCommand extends AbstractCommand {
    private static final transient Log LOGGER = LogFactory.getLog(DeletePermissionCommand.class.getName());

    @Override
    protected Object execute() {
        HashMap response = new HashMap();
        Map map = (HashMap) data.get("INPUTDATA");
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("> Input data: " + map);
        String permissionId = (String) map.get("BFPERMISSIONID");
        String permissionName = (String) map.get("BFPERMISSIONNAME");
        // Every later step uses the id returned by this lookup, written back into the input map,
        // rather than the id the caller sent.
        String permissionIdTableValue = SecuritySqlQueries.getPermissionId(permissionId, permissionName,
                BankFusionThreadLocal.getPersistanceFactory());
        map.put("BFPERMISSIONID", permissionIdTableValue);
        // The Permission row goes first and its link rows after it; an exception in the remove
        // stops the method before any link row or cache entry is touched.
        BankFusionThreadLocal.getPersistanceFactory().remove("Permission", (String) map.get("BFPERMISSIONID"), true);
        deleteAllPermissionRelations((String) map.get("BFPERMISSIONID"));
        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        ICacheService cache = (ICacheService) sm.getServiceForName("CacheService");
        // Two cache key types are cleared here, against only ResourceRoleCacheKey in the user and
        // access-policy deletes.
        cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");
        cache.evictItemsByType("bfNonReplicationCache", "FunctionalAreaResourceRoleCacheKey");
        response.put("RESPONSEOK", Boolean.TRUE);
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("< Response: " + response);
        return response;
    }

    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    @Override
    protected void setIncomingMessageDescriptor() {
    }

    /**
     * One parameter list serves both bulk deletes, because each WHERE clause binds a single
     * f_PERMISSIONID placeholder; for an id P1, every GroupPermission row and every
     * ResourcePermission row with f_PERMISSIONID = P1 is removed.
     */
    @SuppressWarnings("unchecked")
    private void deleteAllPermissionRelations(String auth) {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("> Authoriser: " + auth);
        ArrayList params = new ArrayList();
        params.add(auth);
        BankFusionThreadLocal.getPersistanceFactory().bulkDelete("GroupPermission", " WHERE f_PERMISSIONID =? ",
                params);
        BankFusionThreadLocal.getPersistanceFactory().bulkDelete("ResourcePermission",
                " WHERE f_PERMISSIONID =? ", params);
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("< ");
    }

    @Override
    public boolean isUpdateCommand() {
        return false;
    }

}
