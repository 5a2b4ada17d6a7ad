/*
 * Forwards each setting to the matching entry of the calling thread's store, so values set here
 * are visible only to code on the same thread and last until that store is cleaned up.
 */
package com.oblatro.bankfusion.subsystem.persistence.runtime.impl;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.subsystem.persistence.IPersistenceFactory;

/**
 * Keeps what the message transformer says about the message being served in the thread's store
 * ({@link BankFusionThreadLocal}).
 */
public class PersistenceFactory implements IPersistenceFactory {

    public static final String cvsRevision = "$Revision: 1.0 $";

    static {
        Tracer.register(cvsRevision);
    }

    public void setChannelType(String channelType) {
        BankFusionThreadLocal.setChannel(channelType);
    }

    public void setIncomingMessageType(String incomingMessageType) {
        BankFusionThreadLocal.setIncomingMsgType(incomingMessageType);
    }

    public void setMicroflowID(String microflowID) {
        BankFusionThreadLocal.setMFId(microflowID);
    }

    /**
     * Only a true flag replaces the microflow ID. With false, the ID from setMicroflowID stays:
     * setMicroflowID("A") then resetMicroflowID("B", false) leaves "A".
     */
    public void resetMicroflowID(String actualMicroflowID, boolean isMicroFlowIDReset) {
        if (isMicroFlowIDReset) {
            BankFusionThreadLocal.resetMicroflowID(actualMicroflowID);
        }
    }

    public void setCommandID(int commandID) {
        BankFusionThreadLocal.setCommandID(commandID);
    }

    public void setTransportProfileID(String transportProfileID) {
        BankFusionThreadLocal.setTransportProfileID(transportProfileID);
    }

    public void setMessagingHeader(IMessagingHeader header) {
        BankFusionThreadLocal.setMessagingHeader(header);
    }

    public void setExtSystemResponseHandler(Object handler) {
        BankFusionThreadLocal.setExtSystemResponseHandler(handler);
    }
}
