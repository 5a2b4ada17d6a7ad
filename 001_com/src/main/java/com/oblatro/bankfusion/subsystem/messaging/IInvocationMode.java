package com.oblatro.bankfusion.subsystem.messaging;

import com.fennomex.bankfusion.messaging.core.InvocationMode;

/**
 * How this JVM was started, which is also the source ID that the messages it sends carry. The constants have
 * the older interface's type, so that either interface's constants go where the older one is expected.
 */
public interface IInvocationMode {

    com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode SERVER_START = new InvocationMode(
            InvocationMode.SERVER);

    com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode BFTC_START = new InvocationMode(
            InvocationMode.BFTC);

    com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode WORKBENCH_START = new InvocationMode(
            InvocationMode.WORKBENCH);

    com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode SCHEDULAR_START = new InvocationMode(
            InvocationMode.SCHEDULAR);

    com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode UXP_START = new InvocationMode(
            InvocationMode.UXP);

    com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode BRANCHPOWER_START = new InvocationMode(
            InvocationMode.BRANCHPOWER);

    /**
     * @return the source ID of the messages sent in this mode, such as "BFTC" or "UXP"
     */
    String getSourceID();
}
