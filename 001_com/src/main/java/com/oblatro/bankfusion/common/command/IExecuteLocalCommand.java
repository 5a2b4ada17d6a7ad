package com.oblatro.bankfusion.common.command;

import com.fennomex.bankfusion.gateway.messaging.interfaces.ICommandRequest;

/**
 * Runs a command in this JVM: the implementor of the "local" transport.
 */
public interface IExecuteLocalCommand {

    Object executeCommand(ICommandRequest request);
}
