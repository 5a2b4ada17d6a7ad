/*
 * Moves the current microflow instance back to its previous step and returns the outcome. The
 * instance is found in the user session by the runtime microflow ID. For the UXP_START channel, a
 * true result is replaced by that instance's previous-step stack. The session is then replicated,
 * whichever response is returned.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.cluster.runtime.impl.ReplicationHelper;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResyncToPreviousStepCommmand extends AbstractCommand {

    public static final String cvsRevision = "$Revision: 1.3 $";

    static {

        Tracer.register(cvsRevision);
    }
    private final static transient Log logger = LogFactory.getLog(ResyncToPreviousStepCommmand.class.getName());

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute() {
        if (logger.isDebugEnabled()) {
            logger.debug("> getRuntimeMicroflowID : " + this.msgTransformer.getRuntimeMicroflowID());
        }

        // The instance is looked up by the runtime microflow ID in the session manager, and
        // `resyncPreviousStep` runs against the command's environment.
        Object response = this.usm.getMFInstance(this.msgTransformer.getRuntimeMicroflowID())
                .resyncPreviousStep(this.environment);
        // Boolean.valueOf is true only for the text "true" in any case. For example, Boolean.TRUE
        // gives "true" and so true, while "false" or any other text gives false. The channel ID is
        // also compared without regard to case.
        if (Boolean.valueOf(response.toString())
                && IInvocationMode.UXP_START.getSourceID().equalsIgnoreCase(this.usm.getChannelID())) {
            // The same instance is looked up again, and its previous-step stack becomes the
            // response in place of the resync result.
            response = this.usm.getMFInstance(this.msgTransformer.getRuntimeMicroflowID()).getPreviousStepStack();

        }

        // Replication runs after the resync, so the copied session holds the instance's new step
        // state.
        final ReplicationHelper replicateHelper = new ReplicationHelper();
        replicateHelper.replicate(this.usm);

        if (logger.isDebugEnabled()) {
            logger.debug("< Response: " + response);
        }

        return response;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        this.msgTransformer.setIncomingMessageDescriptor(null);
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return false;
    }
}
