package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;
import com.fennomex.bankfusion.utils.Tracer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command for handling paging requests of a running Microflow.
 */
public class PagingCommand extends AbstractCommand {

    public static final String cvsRevision = "$Revision: 1.3 $";
    
    private static final transient Log logger = LogFactory.getLog(PagingCommand.class.getName());

    static {
        Tracer.register(cvsRevision);
    }

    /**
     * Handle paging for the running Microflow
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @SuppressWarnings("unchecked")
    protected Object execute() {

        // Paging works only on a running instance, found by the runtime id in the message. It
        // never starts a microflow.
        String rtBPId = msgTransformer.getRuntimeMicroflowID();

        if (logger.isDebugEnabled()) {
            logger.debug("> RuntimeMicroflowID:" + rtBPId);
        }
        final Object returnData;
        // Delegates to the instance's own paging handling and returns its result unchanged.
        returnData = (Object) usm.getMFInstance(rtBPId).handlePaging(environment);
        if (logger.isDebugEnabled()) {
            logger.debug("< Response: " + returnData);
        }
        return returnData;
    }

    /**
     * Is this command update
     * 
     * @return boolean
     * 
     * @see com.fennomex.bankfusion.servercommon.interfaces.Command#isUpdateCommand()
     */
    public boolean isUpdateCommand() {
        // Read-only: no update, no managed transaction and no incoming message descriptor.
        return false;
    }

    /**
     * Whether managed Txn required
     * 
     * @return boolean
     */
    public boolean isCommandManagedTxnReqd() {
        return false;
    }

    /**
     * Set the incoming message descriptor
     */

    protected void setIncomingMessageDescriptor() {
        msgTransformer.setIncomingMessageDescriptor(null);
    }

}
