/*
 * Deletes one object access policy, named by the BOACCESSPOLICYID entry of the INPUTDATA map,
 * through the thread's persistence factory. It then evicts every ResourceRoleCacheKey item from
 * bfNonReplicationCache and drops the policy from the SecurityGUIDataProvider cache, and answers
 * with a map holding RESPONSEOK set to TRUE.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.SecurityGUIDataProvider;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteBOAccessPolicyCommand extends AbstractCommand {
    private static final transient Log LOGGER = LogFactory.getLog(DeleteBOAccessPolicyCommand.class.getName());

    @Override
    protected Object execute() {
        HashMap response = new HashMap();
        // If INPUTDATA is absent the cast gives null, and the first map.get below throws a
        // NullPointerException.
        Map map = (HashMap) data.get("INPUTDATA");
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("> Input data: " + map);

		// Removing the object access policy
		BankFusionThreadLocal.getPersistanceFactory().remove("ObjAccessPolicy",
				(String)map.get("BOACCESSPOLICYID"),true);
		
        // Eviction runs only after the remove has returned, so a failing remove leaves both caches
        // untouched.
        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        ICacheService cache = (ICacheService) sm.getServiceForName("CacheService");
        cache.evictItemsByType("bfNonReplicationCache", "ResourceRoleCacheKey");
        
        SecurityGUIDataProvider.removeObjAccessPolicyFromCache((String)map.get("BOACCESSPOLICYID"));

        // When reached, RESPONSEOK is always TRUE; a failure in the steps above ends the method
        // with an exception instead of a FALSE flag.
        response.put("RESPONSEOK", Boolean.TRUE);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("< Response: " + response);
        }
        return response;
    }

    @Override
    public boolean isCommandManagedTxnReqd() { return false; }

    @Override
    protected void setIncomingMessageDescriptor() {}

    @Override
    public boolean isUpdateCommand() { return false; }

}
