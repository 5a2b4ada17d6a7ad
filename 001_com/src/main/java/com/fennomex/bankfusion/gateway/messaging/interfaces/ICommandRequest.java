package com.fennomex.bankfusion.gateway.messaging.interfaces;

/**
 * The older name of {@link com.oblatro.bankfusion.common.command.ICommandRequest}.
 */
public interface ICommandRequest extends com.oblatro.bankfusion.common.command.ICommandRequest {
}
