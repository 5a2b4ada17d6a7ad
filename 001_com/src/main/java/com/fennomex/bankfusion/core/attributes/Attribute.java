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
}
