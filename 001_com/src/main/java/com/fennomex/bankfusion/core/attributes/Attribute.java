package com.fennomex.bankfusion.core.attributes;

import com.fennomex.bankfusion.core.DataType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An attribute (tag) of a message or business object, with its metadata: its ID, its name, its data type and,
 * for an attribute of a complex type, the data type at the root of the type, and whether it is hidden (a hidden
 * attribute is a column of a table, named "&lt;key&gt;:&lt;type&gt;:&lt;table&gt;:&lt;column&gt;"). Property "394" holds the
 * complex attribute the attribute is part of.
 */
public class Attribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> metaData = new HashMap<String, Object>();

    private String id;

    private String name;

    private DataType dataType;

    private DataType rootDataType;

    private boolean hidden;

    private Object value;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * @return the data type at the root of the attribute's type (DataType.COMPLEX for a complex type), or null
     */
    public DataType getRootDataType() {
        return rootDataType;
    }

    public void setRootDataType(DataType rootDataType) {
        this.rootDataType = rootDataType;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return the attribute's value, as a tag of a message sent or received (e.g. a web service part)
     */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Map<String, Object> getMetaData() {
        return metaData;
    }

    /**
     * @return the metadata property of the key, such as "010" (the attribute's value or description)
     */
    public Object getProperty(String key) {
        return metaData.get(key);
    }

    public void setProperty(String key, Object value) {
        metaData.put(key, value);
    }
}
