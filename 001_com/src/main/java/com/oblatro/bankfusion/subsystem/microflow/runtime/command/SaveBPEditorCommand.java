package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.SaveBPEditor;
import com.fennomex.bankfusion.core.BankFusionException;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.HashMap;

/**
 * The Class SaveBPEditorCommand.
 */
public class SaveBPEditorCommand extends AbstractCommand {

    /**
     * Constructor.
     * 
     */
    public SaveBPEditorCommand() {
        this.data = new HashMap();
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute() {
        SaveBPEditor saveBPEditor = new SaveBPEditor(this.msgTransformer);

        /* Begins transaction. */
        getFactory().beginTransaction();
        // The transaction begun above must be ended by this block. isCommandManagedTxnReqd returns
        // true, so this command handles commit and rollback itself.
        try {
            /* Raise task and park business process. */
            saveBPEditor.raiseTaskAndParkBP();
        }
        finally {
            // The idempotency check runs in the finally block, so it ends whether or not
            // raiseTaskAndParkBP completes. A BankFusionException from it rolls back and is
            // rethrown, which skips the commit.
            try {
                /* End of idempotency check(if on). */
                super.handleidempotencyCheck();
            }
            catch (final BankFusionException ex) {
                /* Roll back transaction. */
                getFactory().rollbackTransaction();
                throw ex;
            }
            /* Commit transaction. */
            getFactory().commitTransaction();
        }
        // TRUE is returned only after the commit.
        return Boolean.TRUE;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isUpdateCommand()
     */
    @Override
    public boolean isUpdateCommand() {
        /* Creates a new BOs in case of raise and park. Hence update command. */
        return true;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#isCommandManagedTxnReqd()
     */
    @Override
    public boolean isCommandManagedTxnReqd() {
        /* The command manages its own transaction since it 
         * performs create as well as modify operations.
         */
        return true;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#setIncomingMessageDescriptor()
     */
    @Override
    protected void setIncomingMessageDescriptor() {
        this.msgTransformer.setIncomingMessageDescriptor(null);
    }
}
