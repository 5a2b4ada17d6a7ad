package com.oblatro.bankfusion.subsystem.cache;

/**
 * The cache service ("CacheService"): objects kept in memory in named caches ("bfNonReplicationCache"), each
 * object under a key and a type, so that all the objects of one type can be evicted at once.
 */
public interface ICacheService {

    /**
     * @return the object, or null if none is cached under the key and type
     */
    Object getCacheObject(String cacheName, Object key, String type);

    /**
     * Caches the object under the key and type; a null object removes the entry.
     */
    void putCacheObject(String cacheName, Object key, String type, Object object);

    void removeCacheObject(String cacheName, Object key, String type);

    /**
     * Evicts all the objects of the type from the named cache.
     */
    void evictItemsByType(String cacheName, String type);

    /**
     * @return the object of the default cache ("bfNonReplicationCache") under the key and region (type)
     */
    Object cacheGet(Object key, String region);

    /**
     * Caches the object in the default cache ("bfNonReplicationCache") under the key and region (type).
     */
    void cachePut(Object key, String region, Object object);
}
