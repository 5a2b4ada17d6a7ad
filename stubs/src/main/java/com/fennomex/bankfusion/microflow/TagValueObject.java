/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway and the microflow commands call.
 */
package com.fennomex.bankfusion.microflow;

import java.io.Serializable;

/**
 * The value of a tag together with the tag's name and the name of its class, as it is sent to a client.
 */
public class TagValueObject implements Serializable {

    private static final long serialVersionUID = -3016245123775419321L;

    private String tagName;

    private String className;

    private Object value;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
