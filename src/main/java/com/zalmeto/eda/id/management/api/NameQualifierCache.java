/*
 * Bounded map from string keys to NameQualifier instances that drops the least recently accessed
 * entry once it holds more than its maximum; every call goes through a synchronized wrapper around
 * an access-ordered LinkedHashMap.
 */
package com.zalmeto.eda.id.management.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 *  Package-private least-recently-used (LRU) cache for the purpose of the NameQualifier factory. 
 *
 */
final class NameQualifierCache {

    private static final float LOAD_FACTOR = 0.75f;
    
    private final Map<String, NameQualifier> cache;
    
    private NameQualifierCache(int maxEntries) {
        cache = Collections.synchronizedMap(createLeastRecentlyUsedCache(maxEntries));
    }
    
    private static Map<String, NameQualifier> createLeastRecentlyUsedCache(final int maxEntries) {
        // The third argument true orders entries by access, so each get moves an entry to the
        // tail, and removeEldestEntry drops the head after an insert exceeds the maximum.
        return new LinkedHashMap<String, NameQualifier>(maxEntries, LOAD_FACTOR, true) {

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, NameQualifier> eldest) {
                return size() > maxEntries;
            }
        };
    }

    boolean containsKey(String key) {
        return cache.containsKey(key);
    }

    NameQualifier get(String key) {
        return cache.get(key);
    }

    NameQualifier putIfAbsent(String key, NameQualifier value) {
        return cache.putIfAbsent(key, value);
    }
    
    static NameQualifierCache create(int maxEntries) {
        return new NameQualifierCache(maxEntries);
    }
}
