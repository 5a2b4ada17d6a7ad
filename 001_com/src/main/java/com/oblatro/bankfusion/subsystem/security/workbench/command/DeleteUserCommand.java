/*
 * Deletes a user keyed by the BFUSERNAME value in INPUTDATA, removes that user's
 * OrganisationGroupUser rows, and evicts ResourceRoleCacheKey items from bfNonReplicationCache.
 * Unlike the group and permission deletes, there is no id lookup: the user name itself is the key
 * given to remove.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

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

public class DeleteUserCommand extends AbstractCommand {
    private static final transient Log LOGGER = LogFactory.getLog(DeleteUserCommand.class.getName());

    @Override
    protected Object execute() {
        HashMap response = new HashMap();
        Map map = (HashMap) data.get("INPUTDATA");
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("> Input data: " + map);
        // The user name goes straight to remove as the key, and the same name drives the
        // membership delete that follows.
        BankFusionThreadLocal.getPersistanceFactory().remove("User", (String) map.get("BFUSERNAME"), true);
        deleteAllUserRelations((String) map.get("BFUSERNAME"));
        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        ICacheService cache = (ICacheService) sm.getServiceForName("CacheService");
        // Only ResourceRoleCacheKey items are evicted here; FunctionalAreaResourceRoleCacheKey
        // items are left in place.
        cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");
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
    protected void setIncomingMessageDescriptor() {
    }

    /**
     * Despite its name, the parameter holds a user name; for a name u1, every
     * OrganisationGroupUser row with f_USERNAME = u1 is deleted.
     */
    @SuppressWarnings("unchecked")
    private void deleteAllUserRelations(String group) {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("> User: " + group);
        ArrayList params = new ArrayList();
        params.add(group);
        BankFusionThreadLocal.getPersistanceFactory().bulkDelete("OrganisationGroupUser", " WHERE f_USERNAME =? ",
                params);

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("< ");
    }

    @Override
    public boolean isUpdateCommand() {
        return false;
    }

}
