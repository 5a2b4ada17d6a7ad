package com.fennomex.bankfusion.core.attributes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An attribute (tag) of a message or business object, with its metadata.
 */
public class Attribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> metaData = new HashMap<String, Object>();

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
