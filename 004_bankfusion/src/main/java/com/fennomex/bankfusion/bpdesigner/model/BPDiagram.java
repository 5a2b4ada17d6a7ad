/*
 * Holds a diagram's publish ID, namespace, access modifier and deprecation state as typed fields,
 * plus a free map of other named properties. The two are separate stores: setting a map entry
 * named "namespace" leaves getNamespace unchanged, so a reader that fills both must set each one.
 */
package com.fennomex.bankfusion.bpdesigner.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A business process diagram of the older BP designer format: its publishing and scope properties.
 */
public class BPDiagram {

    /**
     * Being a HashMap, it accepts a null name or value, and a repeated name replaces the earlier
     * value. getPropertyValue gives null both for a missing name and for one stored as null.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    private String publishID;

    private String namespace;

    private String accessModifier;

    private boolean deprecated;

    private String deprecationComments;

    public String getPublishID() {
        return publishID;
    }

    public void setPublishID(String publishID) {
        this.publishID = publishID;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getAccessModifier() {
        return accessModifier;
    }

    public void setAccessModifier(String accessModifier) {
        this.accessModifier = accessModifier;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public String getDeprecationComments() {
        return deprecationComments;
    }

    public void setDeprecationComments(String deprecationComments) {
        this.deprecationComments = deprecationComments;
    }

    /**
     * @return a diagram property, such as "publishdesc" or "version", or null
     */
    public Object getPropertyValue(String name) {
        return properties.get(name);
    }

    public void setPropertyValue(String name, Object value) {
        properties.put(name, value);
    }
}
