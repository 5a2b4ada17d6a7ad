/*
 * Looks up a branch by its name and returns that branch's business object id, or null when no
 * branch matches. The zone in ZONETOSWITCH selects the zonal persistence factory, and the query
 * runs after beginTransaction on that factory. The command reports that it needs a command-managed
 * transaction and makes no updates.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.fennomex.bankfusion.bo.refimpl.IBOBranch;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetBranchByBranchNameCommand extends AbstractCommand {
    private static final long serialVersionUID = 1L;

    @Override
    @SuppressWarnings("unchecked")
    protected Object execute() {
        String branchSortCode = null;
        final String branchName = (String) data.get("BRANCHNAME");
        final String zone = (String) data.get("ZONETOSWITCH");
        IPersistenceObjectsFactory factory = null;
        final IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        final IPersistenceService persServ = (IPersistenceService) serviceManager
                .getServiceForName("PersistenceService");
        // A null or empty zone selects the default zonal factory.
        if (zone != null && !"".equals(zone)) {
            factory = persServ.getZonalPersistenceFactory(zone);
        } else {
            factory = persServ.getZonalPersistenceFactory();
        }
        factory.beginTransaction();
        final List<Object> params = new ArrayList<Object>();
        params.add(branchName);
        // The name is bound as a query parameter rather than joined into the SQL text.
        final List<IBOBranch> branch = factory.findByQuery("Branch", " WHERE f_BRANCHNAME =? ", params, null, true);
        final Iterator<IBOBranch> iterator = branch.iterator();
        IBOBranch eachBranch;

        // Only the first row is used when several branches share a name. When there are no rows,
        // branchSortCode stays null.
        if (iterator.hasNext()) {
            eachBranch = iterator.next();
            branchSortCode = eachBranch.getBoID();
        }
        return branchSortCode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @Override
    protected void setIncomingMessageDescriptor() {

    }
}
