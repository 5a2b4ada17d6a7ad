/*
 * Reads every branch from the zone named in ZONETOSWITCH and returns a result map. On success it
 * holds an id-to-name map under BRANCHNAME and Success TRUE; otherwise it holds only Success
 * FALSE. The factory can be injected through setFactory; if not, it is looked up on the first
 * execute and kept for later calls on the same instance. execute opens and commits its own
 * transaction.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.fennomex.bankfusion.bo.refimpl.IBOBranch;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetBranchListCommand extends AbstractCommand {

    private static final long serialVersionUID = 1L;
    private IPersistenceObjectsFactory factory = null;

    @Override
    protected Object execute() {
        Map<String, String> branchMap = null;
        final Map commandData = getData();
        final String zone = (String) commandData.get("ZONETOSWITCH");
        // The lookup runs only when setFactory has not supplied a factory. The zone value is
        // passed as it is, even when null or empty.
        if (factory == null) {
            final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
            final IPersistenceService persServ = (IPersistenceService) serviceManager
                    .getServiceForName("PersistenceService");
            factory = persServ.getZonalPersistenceFactory(zone);
        }
        factory.beginTransaction();
        final Iterator<IBOBranch> branchIterator = factory.findAll("Branch", 5000, true);
        IBOBranch eachBranch;
        branchMap = new HashMap<String, String>();
        while (branchIterator.hasNext()) {
            eachBranch = branchIterator.next();
            // Keys are branch ids, so a repeated id replaces the earlier name.
            branchMap.put(eachBranch.getBoID(), eachBranch.getF_BRANCHNAME());
        }
        factory.commitTransaction();
        final Map<String, Serializable> resultMap = new HashMap<String, Serializable>();
        // With an empty map, the BRANCHNAME key is left out entirely.
        if (branchMap.size() > 0) {
            resultMap.put("BRANCHNAME", (Serializable) branchMap);
            resultMap.put("Success", "TRUE");
        } else {
            resultMap.put("Success", "FALSE");
        }
        return resultMap;
    }

    @Override
    public boolean isCommandManagedTxnReqd() {

        // Reports no need for a managed transaction, because execute begins and commits its own.
        return false;
    }

    @Override
    public boolean isUpdateCommand() {
        // the call not going to do any update operations. so added it as false
        return false;
    }

    @Override
    public void setFactory(final IPersistenceObjectsFactory persistenceFactory) {
        this.factory = persistenceFactory;
    }

    @Override
    protected void setIncomingMessageDescriptor() {

    }

}
