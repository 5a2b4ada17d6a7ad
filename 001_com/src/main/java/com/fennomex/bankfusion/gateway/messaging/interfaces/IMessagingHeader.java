package com.fennomex.bankfusion.gateway.messaging.interfaces;

/**
 * The header of every message of the messaging layer: which command, from which source and application, for
 * which user and microflow.
 */
public interface IMessagingHeader {

    int getCommandID();

    void setCommandID(int commandId);

    String getSourceID();

    void setSourceID(String sourceId);

    String getAppID();

    void setAppID(String appId);

    String getCorrelationID();

    void setCorrelationID(String correlationId);

    String getMfID();

    void setMfID(String mfId);

    String getRuntimeMFID();

    void setRuntimeMFID(String runtimeMFID);

    String getUserLocator();

    void setUserLocator(String userLocator);

    void setAltUserLocator(String userLocator);

    String getMessageType();

    void setMessageType(String messageType);

    boolean isRespondViaXML();

    void setRespondViaXML(boolean isRespondViaXML);

    /**
     * Takes the identity of a received header (its source, application, correlation and user) into this one.
     */
    void cloneNew(IMessagingHeader receivedHeader);
}
