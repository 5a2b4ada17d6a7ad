/*
 * Chooses how a command is run: through the offline executor or through the direct execution
 * helper. Each call reads the OfflineEnabled flag and the branch status, then reads the
 * OfflineMicroflows table inside a private persistence transaction. The microflow names from the
 * first read are cached in a static set that all later calls share. A command request whose header
 * microflow ID is in that set always goes to the direct helper. Any command also goes there when
 * the flag is off or the branch is not ONLINE.
 */
package com.oblatro.bankfusion.controller;

import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;
import com.oblatro.bankfusion.offline.helper.OfflineServiceHelper;
import com.oblatro.bankfusion.offline.impl.OfflineExecutor;
import com.oblatro.bankfusion.offline.state.StatusEnum;
import com.fennomex.bankfusion.bo.refimpl.IBOOfflineMicroflows;
import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;
import com.fennomex.bankfusion.persistence.core.IPersistenceObjectsFactory;
import com.fennomex.bankfusion.persistence.services.IPersistenceService;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExecutionController {

    /**
     * Holds the cached microflow names. It is volatile so that a set assigned by one thread is
     * seen in full by the others. It is filled only while it is null, so later calls reuse the
     * first set.
     */
    private static volatile Set<String> offlineMicroflowNames = null;

    public static Object executeCommand(Object cmd) {
        // An unset property falls back to "false", and Boolean.valueOf gives true only for "true"
        // in any letter case.
        boolean isOfflineEnabled = Boolean.valueOf(BankFusionPropertySupport.getProperty("conf/bankfusion.properties",
                "OfflineEnabled", "false"));
        StatusEnum status = OfflineServiceHelper.getBranchStatus();
        OfflineExecutor offlineExecutor = null;
        Object response = null;
        IServiceManager serviceManager = ServiceManagerFactory.getInstance().getServiceManager();
        IPersistenceService service = (IPersistenceService) serviceManager
                .getServiceForName("PersistenceService");
        IPersistenceObjectsFactory factory = service.getPrivatePersistenceFactory(true);

        factory.beginTransaction();
        List<IBOOfflineMicroflows> result = (List<IBOOfflineMicroflows>) factory.findAll(
                "OfflineMicroflows", null, false);

        boolean alwaysRunOnBranch = false;
        if (offlineMicroflowNames == null) {

            Set<String> names = new HashSet<String>();
            for (IBOOfflineMicroflows offlineMicroflow : result) {
                String microflowName = offlineMicroflow.getF_MICROFLOWNAME();
                names.add(microflowName);
            }
            offlineMicroflowNames = names;
        }
        /*
         * check if the command's microflow ID is one that always runs on the branch
         */

        if (cmd instanceof ICommandRequest) {
            ICommandRequest req = (ICommandRequest) cmd;
            String microflowID = req.getHeader().getMfID();
            // A null or empty microflow ID is never treated as branch-only. A command that is not
            // an ICommandRequest is never flagged at all.
            if (microflowID != null && !microflowID.isEmpty() && offlineMicroflowNames.contains(microflowID)) {
                alwaysRunOnBranch = true;
            }
        }
        factory.commitTransaction();
        // Example: with the flag true, status ONLINE and an mfID absent from the set, the offline
        // executor runs. If that mfID is in the table, or the status is not ONLINE, the direct
        // helper runs instead.
        if (isOfflineEnabled && status.equals(StatusEnum.ONLINE) && !alwaysRunOnBranch) {

            offlineExecutor = new OfflineExecutor();
            response = offlineExecutor.execute(cmd);
        } else {
            response = ExecutionModeHelper.executeCommand(cmd);
        }
        return response;
    }
}
