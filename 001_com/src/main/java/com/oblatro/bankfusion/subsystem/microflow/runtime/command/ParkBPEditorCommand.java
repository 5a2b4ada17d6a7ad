package com.oblatro.bankfusion.subsystem.microflow.runtime.command;

import com.oblatro.bankfusion.subsystem.microflow.runtime.impl.ParkBPEditor;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command for parking Micro Flow
 */
public class ParkBPEditorCommand extends AbstractCommand {
    private static final transient Log logger = LogFactory.getLog(ParkBPEditorCommand.class.getName());

    public ParkBPEditorCommand() {
        super();
        // Command data starts as an empty map.
        data = new HashMap();
    }

    /**
     * Park the Microflow
     * 
     * @see com.fennomex.bankfusion.servercommon.commands.AbstractCommand#execute()
     */
    @Override
    protected Object execute() {

        // Parking is done by ParkBPEditor built on the transformer. Boolean.TRUE is returned
        // whenever parkMicroflow returns without throwing.
        final ParkBPEditor parkBP = new ParkBPEditor(msgTransformer);
        parkBP.parkMicroflow();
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
        // Parking changes stored state, so the command asks for a managed transaction and reports
        // itself as an update.
        return true;
    }

    /**
     * Set the incoming message descriptor
     */

    @Override
    protected void setIncomingMessageDescriptor() {
        msgTransformer.setIncomingMessageDescriptor(null);
    }

}
