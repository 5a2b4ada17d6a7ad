package com.fennomex.bankfusion.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper with metadata properties, by key (such as "473" namespace, "474" access modifier, "475" deprecated,
 * "476" deprecation comments).
 */
public class MetaDataWrapper extends Wrapper {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> metaData = new HashMap<String, Object>();

    public Map<String, Object> getMetaData() {
        return metaData;
    }

    /**
     * @return the metadata property, or null
     */
    public Object getProperty(String key) {
        return metaData.get(key);
    }
}
