package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.SaveBPEditor;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

/**
 * 
 * Create a command to find whether a manual referral is raisable to another user or not.
 * 
 */

public class ManualReferralRaisableCommand extends AbstractCommand {

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.interfaces.Command#execute()
     */
    @Override
    protected Object execute() {
        // The answer comes from SaveBPEditor built on the current transformer and is returned as a
        // Boolean.
        SaveBPEditor saveBPEditor = new SaveBPEditor(msgTransformer);
        return Boolean.valueOf(saveBPEditor.isMannualReferralRaisable());
    }

    @Override
    protected void setIncomingMessageDescriptor() {
        // This command only answers a question, so it expects no incoming message.
        msgTransformer.setIncomingMessageDescriptor(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.interfaces.Command#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fennomex.bankfusion.servercommon.interfaces.Command#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        return true;
    }

}
