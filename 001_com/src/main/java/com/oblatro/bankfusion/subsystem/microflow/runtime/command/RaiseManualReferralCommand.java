package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.SaveBPEditor;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.HashMap;

/**
 * This command for Save the current data and create/ raise a Manual Referral Task to Manager
 * 
 */
public class RaiseManualReferralCommand extends AbstractCommand {

    public RaiseManualReferralCommand() {
        super();
        data = new HashMap();
    }

    /**
     * Raise the manual referral task and park the Microflow
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute() {

        final SaveBPEditor saveBPEditor = new SaveBPEditor(msgTransformer);

        // The command opens its transaction itself around the referral step.
        getFactory().beginTransaction();
        try {
            saveBPEditor.raiseManualReferralTaskAndParkBP();
        } finally {
            try {
                // Runs in finally, so the idempotency check happens even when raising the referral
                // throws. A failing check rolls back and its exception replaces any earlier one.
                // When the check passes, the transaction is committed, and any exception from the
                // raise step still propagates after that.
                super.handleidempotencyCheck();
            } catch (BankFusionException ex) {
                getFactory().rollbackTransaction();
                throw ex;
            }
            getFactory().commitTransaction();
        }
        return Boolean.TRUE;
    }

    /**
     * Is this command update
     * 
     * @return boolean
     * 
     * @see com.fennomex.bankfusion.servercommon.interfaces.Command#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        return true;
    }

    /**
     * Whether managed Txn required
     * 
     * @return boolean
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return true;
    }

    /**
     * Set the incoming message descriptor
     */

    @Override
    protected void setIncomingMessageDescriptor() {
        // Raising a referral needs no incoming message descriptor.
        msgTransformer.setIncomingMessageDescriptor(null);
    }

}
