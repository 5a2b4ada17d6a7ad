/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.servercommon.steps.refimpl;

import java.util.List;

/**
 * A microflow step that exchanges messages with the world outside the microflow.
 */
public interface IExternalInteractionStep {

    /**
     * @return the step's messages (MessageDescriptor), empty if it has none
     */
    List getMessageDescriptors();
}
