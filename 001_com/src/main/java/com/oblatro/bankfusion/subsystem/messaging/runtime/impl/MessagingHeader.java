/*
 * Carries the routing fields of one message: command ID, source, application, correlation and
 * microflow IDs, user locator, message type and a respond-via-XML flag. The constructor can stamp
 * a fresh header with the caller's source ID, a new correlation ID derived from it and the
 * application's unique ID; otherwise the fields keep their defaults. cloneNew copies a received
 * header's values into this one. An alternate user locator, when set, overrides the normal one on
 * read.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader;
import com.fennomex.bankfusion.messaging.core.MessagingManager;
import com.fennomex.bankfusion.messaging.gateway.interfaces.IInvocationMode;
import com.fennomex.bankfusion.utils.GUIDGen;
import com.fennomex.bankfusion.utils.Tracer;

import java.io.Serializable;

/**
 * Generic message header
 */
public class MessagingHeader implements IMessagingHeader, Serializable {
    public static final String cvsRevision = "$Revision: 1.8 $";
    static {
        // Registers the revision string with Tracer once, when the class is loaded.
        Tracer.register(cvsRevision);
    }
    public static final long serialVersionUID = 351234579L;

    /**
     * Stays -1 until a command ID is set. The string fields default to empty, while altUserLocator
     * defaults to null so getUserLocator can tell whether it was set.
     */
    private int commandID = -1;
    private String sourceID = "";
    private String appID = "";
    private String correlationID = "";
    private String mfID = "";
    private String runtimeMFID = "";
    private String userLocator = "";
    private String messageType = "";
    private String altUserLocator;
    private boolean isRespondViaXML;

    public MessagingHeader(boolean isBuildNew, IInvocationMode invocationMode) {
        // With isBuildNew false, all fields keep their defaults. With a null invocation mode, the
        // source ID stays empty and the correlation ID is generated from the empty string.
        if (isBuildNew) {
            if (invocationMode != null) {
                sourceID = invocationMode.getSourceID();
            }
            correlationID = GUIDGen.getNewGUID(sourceID);
            appID = MessagingManager.getAPP_UNIQUE_ID();
        }
    }


    public int getCommandID() {
        return commandID;
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setCommandID(int commandId) {
       commandID = commandId;
        
    }

    public void setSourceID(String sourceId) {
        sourceID = sourceId;
        
    }


    /**
     * @return Returns the appID.
     */
    public String getAppID() {
        return appID;
    }

    /*
     * (Intent Doc) @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#getCorrelationID()
     */
    public String getCorrelationID() {
        return correlationID;
    }

    /*
     * (Intent Doc) @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#getMfID()
     */
    public String getMfID() {
        return mfID;
    }

    /**
     * @param appId The appID to set.
     */
    public void setAppID(String appId) {
        this.appID = appId;
    }

    /*
     * (Intent Doc) @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#setCorrelationID(java.lang.String)
     */
    public void setCorrelationID(String correlationId) {
        this.correlationID = correlationId;

    }

    /*
     * (Intent Doc) @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#setMfID(java.lang.String)
     */
    public void setMfID(String mfId) {
        this.mfID = mfId;

    }

    /*
     * (Intent Doc) @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#getUserLocator()
     */
    public String getUserLocator() {
        // A non-null alternate locator wins, even an empty one. Once setAltUserLocator has been
        // called with a non-null value, setUserLocator alone has no visible effect.
        if (altUserLocator != null) {
            return altUserLocator;
        }
        return userLocator;
    }

    /*
     * (Intent Doc) @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#setUserLocator(java.lang.String)
     */
    public void setUserLocator(String userLocator) {
        this.userLocator = userLocator;
    }

    /**
     * Copies nine fields but not altUserLocator. Because the received header's getUserLocator may
     * return its alternate locator, that value lands here as the plain user locator.
     */
    public void cloneNew(IMessagingHeader receivedHeader) {
        this.setAppID(receivedHeader.getAppID());
        this.setMessageType(receivedHeader.getMessageType());
        this.setCommandID(receivedHeader.getCommandID());
        this.setCorrelationID(receivedHeader.getCorrelationID());
        this.setMfID(receivedHeader.getMfID());
        this.setRuntimeMFID(receivedHeader.getRuntimeMFID());
        this.setSourceID(receivedHeader.getSourceID());
        this.setUserLocator(receivedHeader.getUserLocator());
        this.setRespondViaXML(receivedHeader.isRespondViaXML());
    }

    /**
     * @return Returns the runtimeMFID.
     */
    public String getRuntimeMFID() {
        return runtimeMFID;
    }

    /**
     * @param runtimeMFID The runtimeMFID to set.
     */
    public void setRuntimeMFID(String runtimeMFID) {
        this.runtimeMFID = runtimeMFID;
    }

    public void setAltUserLocator(String userLocator) {
        altUserLocator = userLocator;
    }

    /**
     * Leaves out the correlation ID, message type and XML flag, and shows the effective user
     * locator, which may be the alternate one.
     */
    public String toString() {
        return "Header: Command: " + getCommandID() + ", App ID: " + getAppID() + ", Microflow ID: " + getMfID()
                + ", Runtime MF ID" + getRuntimeMFID() + ", User Locator: " + getUserLocator() + ", Source ID: "
                + getSourceID();
    }


    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#isRespondViaXML()
     */
    public boolean isRespondViaXML() {
        return isRespondViaXML;
    }

    /**
     * @param isRespondViaXML the isRespondViaXML to set
     */
    public void setRespondViaXML(boolean isRespondViaXML) {
        this.isRespondViaXML = isRespondViaXML;
    }

    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#getMessageType()
     */
    public String getMessageType() {
        return messageType;
    }


    /* (non-Javadoc)
     * @see com.fennomex.bankfusion.gateway.messaging.interfaces.IMessagingHeader#setMessageType(java.lang.String)
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
