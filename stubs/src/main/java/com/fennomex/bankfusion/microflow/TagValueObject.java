/*
 * Plain stand-in for the BankFusion microflow engine (see README, "Stand-ins"): only the members the messaging
 * gateway, the microflow commands and the web services call.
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

    /** for a tag of a complex type: the type's name, its schema's namespace and the URL the schema is served on */
    private boolean complexType;

    private String typeName;

    private String typeNameSpace;

    private String url;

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

    public boolean isComplexType() {
        return complexType;
    }

    public void setComplexType(boolean complexType) {
        this.complexType = complexType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeNameSpace() {
        return typeNameSpace;
    }

    public void setTypeNameSpace(String typeNameSpace) {
        this.typeNameSpace = typeNameSpace;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
