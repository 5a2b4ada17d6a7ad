/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.servercommon.steps.refimpl;

import com.fennomex.bankfusion.messaging.core.MessageDescriptor;

import java.util.List;

/**
 * A microflow step that exchanges messages with the world outside the microflow.
 */
public interface IExternalInteractionStep {

    /**
     * @return the step's messages (MessageDescriptor), empty if it has none
     */
    List getMessageDescriptors();

    /**
     * @return the outgoing request of the step (the message it sends and waits to be answered), or null
     */
    MessageDescriptor getOutgoingASyncRequestMsgDesc();
}
