package com.zalmeto.eda.framework.runtime.common;

import com.github.benmanes.caffeine.cache.Cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Common store to help share Caffeine caches between other frameworks.
 *
 */
public final class CacheRegistry {
    
    /**
     * Holds one cache per key for the whole JVM. ConcurrentHashMap makes get, renew and remove
     * atomic for each key.
     */
    private static final Map<String, Cache<String, ?>> CACHES = new ConcurrentHashMap<>(); 
    
    /** Missing key message. */
    private static final String MISSING_KEY = "missing key";
    
    /** Missing handler message. */
    private static final String MISSING_HANDLER = "missing cache handler";
    
    /** Private constructor. */
    private CacheRegistry() {
        // No-op
    }
    
    /**
     * Obtain cache associated with key and generate and cache if not already present.
     *
     * @param <T> Resulting cache type
     * @param key Cache key
     * @param handler Cache builder function
     * @return Cache associated with key
     */
    @SuppressWarnings("unchecked")
    public static <T> Cache<String, T> getCache(final String key, final Supplier<Cache<String, T>> handler) {
        if (key == null) {
            throw new IllegalArgumentException(MISSING_KEY);
        }
        
        // computeIfAbsent runs the handler at most once for an absent key, even with concurrent
        // callers. A null from the handler throws and adds no mapping. The cast is unchecked, so a
        // key first registered with another value type returns that cache typed as T.
        return (Cache<String, T>)CACHES.computeIfAbsent(key, k -> {
            final Cache<String, T> cache = handler.get();
            if (cache == null) {
                throw new IllegalArgumentException(MISSING_HANDLER);
            }
            
            return cache; 
        });
    }
    
    /**
     * Renew the cache associated with the provided key.
     *
     * @param <T> Resulting cache type
     * @param key Cache key
     * @param handler Cache builder function
     * @return New cache associated with key
     */
    @SuppressWarnings("unchecked")
    public static <T> Cache<String, T> renewCache(final String key, final Supplier<Cache<String, T>> handler) {
        if (key == null) {
            throw new IllegalArgumentException(MISSING_KEY);
        }
        
        // compute always builds a new cache, even when the key had none. In that case v is null
        // and cleanCache ignores it.
        return (Cache<String, T>)CACHES.compute(key, (k, v) -> {
            final Cache<String, T> cache = handler.get();
            if (cache == null) {
                throw new IllegalArgumentException(MISSING_HANDLER);
            }
            
            // Callers that still hold the old cache see it emptied.
            cleanCache(v); // Clean the old
            return cache; // Return the new
        });
    }
    
    /**
     * Remove cache associated with key from store and invalidate removed cache.
     *
     * @param key Cache key
     */
    public static void removeCache(final String key) {
        if (key == null) {
            throw new IllegalArgumentException(MISSING_KEY);
        }
        
        // Removing an unknown key is allowed, because cleanCache skips null.
        final Cache<String, ?> cache = CACHES.remove(key);
        cleanCache(cache);
    }
    
    /**
     * Invalidate and clean up cache if not null.
     *
     * @param cache Cache to invalidate and clean. May be null.
     */
    public static void cleanCache(final Cache<String, ?> cache) {
        if (cache != null) {
            cache.invalidateAll();
            cache.cleanUp();
        }
    }
}
