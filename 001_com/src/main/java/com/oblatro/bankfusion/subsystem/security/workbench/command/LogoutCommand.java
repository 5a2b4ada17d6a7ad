/*
 * Handles a logout request by passing the user locator, environment and request data to a new
 * Logout helper and returning its result. Both update and command-managed transaction flags return
 * true.
 */
package com.oblatro.bankfusion.subsystem.security.workbench.command;

import com.oblatro.bankfusion.subsystem.security.runtime.impl.Logout;
import com.fennomex.bankfusion.servercommon.commands.AbstractCommand;

public class LogoutCommand extends AbstractCommand {

    @Override
    public Object execute() {

        Logout logout = new Logout();

        return logout.logout(this.userLocn, this.environment, this.data);

    }

    @Override
    public boolean isUpdateCommand() {

        return true;

    }

    @Override
    public boolean isCommandManagedTxnReqd() {

        return true;

    }

    @Override
    protected void setIncomingMessageDescriptor() {

        this.msgTransformer.setIncomingMessageDescriptor(null);

    }

}
