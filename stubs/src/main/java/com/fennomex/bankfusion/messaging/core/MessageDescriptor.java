/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.messaging.core;

import com.fennomex.bankfusion.core.Wrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The description of one message of a microflow's step: its direction (incoming to the microflow or outgoing),
 * its kind (a notification, a request that waits for an answer, or the response to one), its data
 * representation (the transformer that renders it, for example "CMDHLP" or "XML"), its destination (the
 * channel, a source ID such as "BFTC"), the tags it carries, and its meta data.
 * The meta data map holds the message's properties by tag: "212" is the screen definition, "022" the tag
 * mapping, "252" the localised texts, "300" the message name, "513" the UDF panels.
 * A message kept on its own in the repository (a reply the status mapping names) is a serialized artefact,
 * a {@link Wrapper}, which command 73 reads by its resource ID.
 */
public class MessageDescriptor extends Wrapper implements Serializable {

    private static final long serialVersionUID = 5179146330715349202L;

    /** the meta data tag of the screen definition */
    private static final String SCREEN_DEFINITION = "212";

    private static final int NOTIFICATION = 0;

    private static final int REQUEST = 1;

    private static final int RESPONSE = 2;

    private String dataRepresentation;

    private boolean incoming;

    /** NOTIFICATION, REQUEST or RESPONSE */
    private int kind = NOTIFICATION;

    private boolean reusable = true;

    /** the tags the message carries */
    private List msgInputTags = new ArrayList();

    private String destination;

    private boolean respondToSource;

    private int timeOutPeriod;

    private final Map metaData = new HashMap();

    /** the description of the message's fields, for its data representation's transformer */
    private Object msgMetaData;

    /** what the transformer needs besides the fields to build the message */
    private Object extendedMeta;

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
        return kind == RESPONSE;
    }

    /**
     * Marks the message as the response to a request.
     */
    public void setResponse() {
        this.kind = RESPONSE;
    }

    /**
     * Marks the message as a request: its sender waits for the answer.
     */
    public void setRequest() {
        this.kind = REQUEST;
    }

    /**
     * @return true if the message is a request: its sender waits for the answer
     */
    public boolean isRequest() {
        return kind == REQUEST;
    }

    /**
     * @return true if the message is neither a request nor a response
     */
    public boolean isNotification() {
        return kind == NOTIFICATION;
    }

    /**
     * @return true if the message comes into the microflow, false if the microflow sends it
     */
    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    /**
     * @return true if the message may be sent again for another run
     */
    public boolean isReusable() {
        return reusable;
    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    /**
     * @return the tags the message carries
     */
    public List getMsgInputTags() {
        return msgInputTags;
    }

    public void setMsgInputTags(ArrayList msgInputTags) {
        this.msgInputTags = msgInputTags;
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
     * Sets the meta data of the tag.
     */
    public void setProperty(String tag, Object value) {
        metaData.put(tag, value);
    }

    /**
     * @return the description of the message's fields, for its data representation's transformer: for a byte
     *         stream ("BS") or XML message the list of the fields' meta data (a Hashtable each: "044" the field's
     *         ID, "009" its data type, "255" and "256" a byte stream field's offset and length), or null
     */
    public Object getMsgMetaData() {
        return msgMetaData;
    }

    public void setMsgMetaData(Object msgMetaData) {
        this.msgMetaData = msgMetaData;
    }

    /**
     * @return what the transformer needs besides the fields to build the message: for a byte stream reply the
     *         list {a blank message of the reply's length (byte[]), the meta data of the fields that only get an
     *         initial value}, or null
     */
    public Object getExtendedMeta() {
        return extendedMeta;
    }

    public void setExtendedMeta(Object extendedMeta) {
        this.extendedMeta = extendedMeta;
    }

    /**
     * @return the XML schemas of an XML message (byte[] by name), against which it is validated; the stand-in's
     *         messages declare none, so this is null
     */
    public Object getTemplate() {
        return null;
    }

    /**
     * @return the screen definition (meta data "212"), or null
     */
    public Map getScreenDefinition() {
        return (Map) metaData.get(SCREEN_DEFINITION);
    }

    /**
     * @param screenDefinition the screen definition (meta data "212"): "040" is the list of its controls
     */
    public void setScreenDefinition(Hashtable screenDefinition) {
        metaData.put(SCREEN_DEFINITION, screenDefinition);
    }
}
