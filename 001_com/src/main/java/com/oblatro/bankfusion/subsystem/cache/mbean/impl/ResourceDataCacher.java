package com.oblatro.bankfusion.subsystem.cache.mbean.impl;

import com.fennomex.bankfusion.utils.Tracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the implementation-map data read from the artefacts, by "artefactId_type", for the whole server. An
 * entry is removed when its artefact changes.
 */
public final class ResourceDataCacher {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final Map<String, Object> IMPL_MAP_DATA = new ConcurrentHashMap<String, Object>();

    private ResourceDataCacher() {
    }

    /**
     * @return the implementation-map data by "artefactId_type"; changes made to it are kept
     */
    public static Map<String, Object> getImplMapDataMap() {
        return IMPL_MAP_DATA;
    }
}
