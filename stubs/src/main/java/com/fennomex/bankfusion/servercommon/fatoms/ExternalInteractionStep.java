/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.servercommon.fatoms;

import com.fennomex.bankfusion.messaging.core.MessageDescriptor;
import com.fennomex.bankfusion.servercommon.steps.refimpl.IExternalInteractionStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A microflow step that shows a screen or sends a message and waits for the answer; its messages describe what
 * is sent.
 */
public class ExternalInteractionStep implements IExternalInteractionStep, Serializable {

    private static final long serialVersionUID = -1489624427384939023L;

    private List messageDescriptors = new ArrayList();

    public List getMessageDescriptors() {
        return messageDescriptors;
    }

    public void setMessageDescriptors(List messageDescriptors) {
        this.messageDescriptors = messageDescriptors;
    }

    /**
     * @return the first of the step's messages that it sends as a request, or null
     */
    public MessageDescriptor getOutgoingASyncRequestMsgDesc() {
        for (Iterator it = messageDescriptors.iterator(); it.hasNext();) {
            final MessageDescriptor descriptor = (MessageDescriptor) it.next();
            if (!descriptor.isIncoming() && !descriptor.isNotification() && !descriptor.isResponse()) {
                return descriptor;
            }
        }
        return null;
    }
}
