package com.oblatro.bankfusion.subsystem.persistence;

import com.fennomex.bankfusion.gateway.ISubsystemFactory;
import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;

/**
 * The factory of the persistence subsystem (SubsystemFactory 111): the message transformer tells it what the
 * thread is serving, so that the persistence layer and the commands run in that context.
 */
public interface IPersistenceFactory extends ISubsystemFactory {

    void setChannelType(String channelType);

    void setIncomingMessageType(String incomingMessageType);

    void setMicroflowID(String microflowID);

    void resetMicroflowID(String actualMicroflowID, boolean isMicroFlowIDReset);

    void setCommandID(int commandID);

    void setTransportProfileID(String transportProfileID);

    void setMessagingHeader(IMessagingHeader header);

    void setExtSystemResponseHandler(Object handler);
}
