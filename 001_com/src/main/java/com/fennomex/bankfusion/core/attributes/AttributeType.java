package com.fennomex.bankfusion.core.attributes;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * An attribute type (such as "ATTR_CURRENCY") with its meta data, e.g. the validators every attribute of the type
 * has ("110").
 */
public class AttributeType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Hashtable metaData = new Hashtable();

    public Object getProperty(String key) {
        return metaData.get(key);
    }
}
