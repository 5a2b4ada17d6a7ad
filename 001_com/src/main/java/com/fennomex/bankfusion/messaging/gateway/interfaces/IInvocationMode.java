package com.fennomex.bankfusion.messaging.gateway.interfaces;

/**
 * The older name of {@link com.oblatro.bankfusion.subsystem.messaging.IInvocationMode}.
 */
public interface IInvocationMode extends com.oblatro.bankfusion.subsystem.messaging.IInvocationMode {
}
