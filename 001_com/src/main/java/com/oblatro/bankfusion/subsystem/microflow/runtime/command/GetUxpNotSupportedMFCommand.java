/*
 * Returns the artefact ids stored in the UXPNotSupportedMFs table, each read as a string, through
 * the repository service's generic query with an empty parameter list. An empty table yields an
 * empty list. The command clears the incoming message descriptor, needs no managed transaction and
 * makes no updates.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.fennomex.bankfusion.core.SimplePersistentObject;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetUxpNotSupportedMFCommand extends AbstractCommand {

    @Override
    protected Object execute() {

        return getUxpNonsupportedMFs();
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
        this.msgTransformer.setIncomingMessageDescriptor(null);
    }

    /** Method to get the ids of the microflows listed as not supported for UXP.
     * 
     * @return the microflow ids
     */
    private List<String> getUxpNonsupportedMFs() {
        ServiceManagerFactory.getInstance().getServiceManager();

        final List params = new ArrayList();
        final List<SimplePersistentObject> uxpNSMicroflowItems = getRepositoryService().executeGenericQuery(
                UXP_NS_MICROFLOW_LIST_SELECT, params, null, false);

        final Iterator<?> itr = uxpNSMicroflowItems.iterator();

        SimplePersistentObject item = null;
        final List<String> uxpNSMicroflowLst = new ArrayList<String>();
        while (itr.hasNext()) {
            item = (SimplePersistentObject) itr.next();
            // Each row's single selected column is read from its data map under key "0". A null
            // value there makes toString throw NullPointerException.
            final String resID = item.getDataMap().get("0").toString();
            uxpNSMicroflowLst.add(resID);
        }
        return uxpNSMicroflowLst;
    }

    /**
     * f_ARTEFACTID is the only column selected, which is why each row's value is read under key
     * "0".
     */
    public static final String UXP_NS_MICROFLOW_LIST_SELECT = "SELECT f_ARTEFACTID FROM UXPNotSupportedMFs";

}
