package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.cluster.runtime.impl.ReplicationHelper;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.microflow.IMFManager;
import com.fennomex.bankfusion.servercommon.microflow.MicroflowHelper;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ShowBack execution command implementation
 */
public class NotifyServerOfShowBackCommand extends AbstractCommand {

    private static final transient Log LOG = LogFactory.getLog(NotifyServerOfShowBackCommand.class.getName());

    public NotifyServerOfShowBackCommand() {
        super();
        data = new HashMap();
    }

    @Override
    protected Object execute() {
        // The runtime id arrives under "045". It is set on the thread and in the message header
        // first, so the rest of the execution finds it where expected.
        String microflowId = (String) data.get("045");
        BankFusionThreadLocal.setRuntimeMFId(microflowId);

        if (LOG.isDebugEnabled()) {
            LOG.debug(">  microflowId:" + microflowId);
        }

        manipulateTransformer(microflowId);
        // Each getMFManager call builds a new MicroflowHelper from the environment, so the manager
        // is resolved once here and again for replication.
        getMFManager().handleShowBackNotification();
        ReplicationHelper replicateHelper = new ReplicationHelper();
        // Replication follows the notification handling, so other servers receive the updated
        // state.
        replicateHelper.replicate(getMFManager(), usm);

        return Boolean.TRUE;
    }

    /**
     * The method rearranges the transformer so that the rest of execution process has
     * microflowId at expected places.
     */
    private void manipulateTransformer(String microflowId) {
        msgTransformer.getMessageHeader().setRuntimeMFID(microflowId);
    }

    /**
     * Get the manager instance for the microflow identified by the id in the environment
     */
    @SuppressWarnings("deprecation")
    private IMFManager getMFManager() {
        // The instance is chosen from the id held in the environment.
        MicroflowHelper microflowHelper = new MicroflowHelper(this.getEnvironment());
        return microflowHelper.getMFManager();
    }

    /**
     * As this is a showback, we don't need an incoming message as well
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        // A showback carries no incoming message, so the descriptor is cleared.
        msgTransformer.setIncomingMessageDescriptor(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        // No managed transaction and no update are reported, so the framework treats this call as
        // read-only.
        return false;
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
}
