/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway calls.
 */
package com.fennomex.bankfusion.messaging.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The description of one message of a microflow's start or end step: its data representation (the transformer
 * that renders it, for example "CMDHLP" or "XML"), its destination, whether it is a response, and its meta data.
 * The meta data map holds the message's properties by tag: "212" is the screen definition, "022" the tag
 * mapping, "252" the localised texts, "300" the message name, "513" the UDF panels.
 */
public class MessageDescriptor implements Serializable {

    private static final long serialVersionUID = 5179146330715349202L;

    /** the meta data tag of the screen definition */
    private static final String SCREEN_DEFINITION = "212";

    private String dataRepresentation;

    private String destination;

    private boolean response;

    private boolean respondToSource;

    private int timeOutPeriod;

    private final Map metaData = new HashMap();

    public String getDataRepresentation() {
        return dataRepresentation;
    }

    public void setDataRepresentation(String dataRepresentation) {
        this.dataRepresentation = dataRepresentation;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * @return true if the message is the response to a request
     */
    public boolean isResponse() {
        return response;
    }

    /**
     * Marks the message as the response to a request.
     */
    public void setResponse() {
        this.response = true;
    }

    /**
     * @return true if the message goes back to where the microflow's request came from
     */
    public boolean isRespondToSource() {
        return respondToSource;
    }

    public void setRespondToSource(boolean respondToSource) {
        this.respondToSource = respondToSource;
    }

    /**
     * @return how long, in milliseconds, a sender waits for the reply to this message
     */
    public int getTimeOutPeriod() {
        return timeOutPeriod;
    }

    public void setTimeOutPeriod(int timeOutPeriod) {
        this.timeOutPeriod = timeOutPeriod;
    }

    /**
     * @return the meta data, by tag; changes made to it are kept
     */
    public Map getMetaData() {
        return metaData;
    }

    /**
     * @return the meta data of the tag, or null
     */
    public Object getProperty(String tag) {
        return metaData.get(tag);
    }

    /**
     * @return the screen definition (meta data "212"), or null
     */
    public Map getScreenDefinition() {
        return (Map) metaData.get(SCREEN_DEFINITION);
    }
}
