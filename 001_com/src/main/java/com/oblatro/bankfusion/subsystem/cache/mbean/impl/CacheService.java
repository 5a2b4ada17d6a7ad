package com.oblatro.bankfusion.subsystem.cache.mbean.impl;

import com.fennomex.bankfusion.servercommon.services.cache.ICacheService;
import com.fennomex.bankfusion.services.AbstractService;
import com.fennomex.bankfusion.utils.Tracer;
import com.oblatro.bankfusion.common.util.BankFusionPropertySupport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's cache service, "CacheService": an in-memory cache, safe for concurrent use. A named cache holds
 * one map per type, of objects by key; evictItemsByType drops the map of a type. Caches are created when first
 * used and are emptied when the service stops (and so on reStart). Null keys are never cached.
 */
public class CacheService extends AbstractService implements ICacheService {

    public static final String CVS_REVISION = "$Revision: 1.0 $";

    static {
        Tracer.register(CVS_REVISION);
    }

    private static final transient Log logger = LogFactory.getLog(CacheService.class.getName());

    public static final String CACHE_SERVICE = "CacheService";

    /** the cache of cacheGet and cachePut */
    public static final String DEFAULT_CACHE = "bfNonReplicationCache";

    private static final String PROPERTIES_FILE = "conf/bankfusion.properties";

    /** the objects by cache name, type and key */
    private final Map<String, Map<String, Map<Object, Object>>> caches =
            new ConcurrentHashMap<String, Map<String, Map<Object, Object>>>();

    /**
     * @return "TRUE" when the artefacts (BF resources) are cached, from BFResourceCacheFeature in
     *         conf/bankfusion.properties; "FALSE" by default
     */
    public static String getBFResourceCacheFeature() {
        return BankFusionPropertySupport.getProperty(PROPERTIES_FILE, "BFResourceCacheFeature", "FALSE").trim();
    }

    @Override
    protected String getServiceName() {
        return CACHE_SERVICE;
    }

    @Override
    public void stop() {
        caches.clear();
        super.stop();
    }

    @Override
    public Object getCacheObject(String cacheName, Object key, String type) {
        final Map<Object, Object> objects = objects(cacheName, type, false);
        return objects == null || key == null ? null : objects.get(key);
    }

    @Override
    public void putCacheObject(String cacheName, Object key, String type, Object object) {
        if (key == null) {
            return;
        }
        if (object == null) {
            removeCacheObject(cacheName, key, type);
            return;
        }
        objects(cacheName, type, true).put(key, object);
    }

    @Override
    public void removeCacheObject(String cacheName, Object key, String type) {
        final Map<Object, Object> objects = objects(cacheName, type, false);
        if (objects != null && key != null) {
            objects.remove(key);
        }
    }

    @Override
    public void evictItemsByType(String cacheName, String type) {
        final Map<String, Map<Object, Object>> cache = caches.get(String.valueOf(cacheName));
        if (cache != null && cache.remove(String.valueOf(type)) != null && logger.isDebugEnabled()) {
            logger.debug("Evicted the objects of type " + type + " from " + cacheName);
        }
    }

    @Override
    public Object cacheGet(Object key, String region) {
        return getCacheObject(DEFAULT_CACHE, key, region);
    }

    @Override
    public void cachePut(Object key, String region, Object object) {
        putCacheObject(DEFAULT_CACHE, key, region, object);
    }

    /**
     * @return the objects of the type in the cache, created if asked for, else null when there are none
     */
    private Map<Object, Object> objects(String cacheName, String type, boolean create) {
        final String name = String.valueOf(cacheName);
        final String typeName = String.valueOf(type);
        if (!create) {
            final Map<String, Map<Object, Object>> cache = caches.get(name);
            return cache == null ? null : cache.get(typeName);
        }
        return caches.computeIfAbsent(name, n -> new ConcurrentHashMap<String, Map<Object, Object>>())
                .computeIfAbsent(typeName, t -> new ConcurrentHashMap<Object, Object>());
    }
}
