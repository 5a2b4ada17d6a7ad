/*
 * Removes a runtime business process ID from the current user's session and then copies the
 * changed session to the other servers. `execute` reads the user ID from the session manager `usm`
 * and the runtime microflow ID from the message transformer. It asks the session to drop that ID
 * for the current environment, then replicates the thread's user session through the UserService.
 * It returns Boolean.TRUE when it completes, reports itself as a non-update command without a
 * command-managed transaction, and uses no incoming message descriptor.
 */
package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.security.user.IUserService;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.servercommon.core.BankFusionThreadLocal;
import com.fennomex.bankfusion.servercommon.services.IServiceManager;
import com.fennomex.bankfusion.servercommon.services.ServiceManagerFactory;
import com.fennomex.bankfusion.utils.BankFusionMessages;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class RemoveBPCommand.For removing the parked business process.
 */
public class RemoveBPCommand extends AbstractCommand {

    /**
     * Registered with Tracer when the class loads.
     */
    public static final String cvsRevision = "$Revision: 1.3 $";

    static {

        Tracer.register(cvsRevision);
    }

    /**
     * Only `logger` is written to in this class; the audit logger named
     * "BankFusion.audit.events.MF" is declared but not called here.
     */
    private final static transient Log logger = LogFactory.getLog(RemoveBPCommand.class.getName());
    private final static transient Log mfLogger = LogFactory
            .getLog("BankFusion.audit.events.MF");

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    public Object execute() {
        // The user ID is used only in the debug message below.
        String userName = this.usm.getUserId();
        // The runtime microflow ID read here is the one removed from the session.
        String rtBPId = this.msgTransformer.getRuntimeMicroflowID();

        if (RemoveBPCommand.logger.isDebugEnabled()) {
            RemoveBPCommand.logger.debug("<  usm:" + this.usm + ",msgTransformer:" + this.msgTransformer);
        }
        if (RemoveBPCommand.logger.isDebugEnabled()) {
            RemoveBPCommand.logger.debug(BankFusionMessages.getFormattedMessage(
                    11500013, new Object[] { userName, rtBPId }));
        }
        // Pass the microflow ID.
        this.usm.removeRuntimeMFId(rtBPId, this.environment);
        // Replication must follow the removal, so that the session sent to the other servers no
        // longer holds the removed ID.
        updateUserSessionOnServers();
        if (RemoveBPCommand.logger.isDebugEnabled()) {
            RemoveBPCommand.logger.debug("< Response: " + Boolean.TRUE);
        }
        // The result carries no data beyond success, so callers can read TRUE as completion.
        return Boolean.TRUE;
    }

    private void updateUserSessionOnServers() {

        // The UserService is looked up by its registered name from the shared service manager and
        // then cast to IUserService.
        IServiceManager sm = ServiceManagerFactory.getInstance().getServiceManager();
        final IUserService userService = (IUserService) sm.getServiceForName("UserService");
        // The session taken from BankFusionThreadLocal is sent to the user location held in the
        // command's environment.
        userService.replicateUser(BankFusionThreadLocal.getUserSession(), this.environment.getUserLocn());
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        // Returning false tells the command framework that this command is not an update command.
        return false;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        // Returning false means the command does not manage its own transaction.
        return false;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        this.msgTransformer.setIncomingMessageDescriptor(null);
    }
}
