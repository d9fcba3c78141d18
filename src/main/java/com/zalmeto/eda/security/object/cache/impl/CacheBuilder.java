/*
 * Resolves a cache lifetime in milliseconds from a named system property given in seconds, and
 * lazily creates one SecurityObjectCache with that lifetime. The fluent setters change the default
 * and the bounds. They only affect the resolved time if called before the first build,
 * getObjectCacheTime or isObjectValidityCached call, because the time is read once and then kept.
 * Resolution goes from readObjectCacheTimeValue to parseToAcceptableCacheTime: a missing or
 * non-integer value falls back to the default, and the result is clamped into the min–max range.
 */
package com.zalmeto.eda.security.object.cache.impl;

import com.zalmeto.eda.security.object.cache.api.ObjectCache;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheBuilder {

    /**
     * Multiplier that turns the property's seconds into the milliseconds used for every time value
     * here.
     */
    protected static final int SECONDS_IN_MILLIS = 1000;
    protected static final int DEFAULT_CACHE_TIME = 20000;
    /**
     * Upper bound of 60 s: a property of "90" gives 90000, which is clamped to 60000.
     */
    protected static final int MAX_CACHE_TIME = 60000;
    /**
     * Lower bound; isObjectValidityCached also compares against it.
     */
    protected static final int MIN_CACHE_TIME = 0;

    private static final Logger LOGGER = LoggerFactory.getLogger(CacheBuilder.class);
    /**
     * Null until the first read, then fixed for the life of this builder.
     */
    private final AtomicReference<Integer> objectCacheTime = new AtomicReference<>();

    private int defaultCacheTime = DEFAULT_CACHE_TIME;
    private int maxCacheTime = MAX_CACHE_TIME;
    private int minCacheTime = MIN_CACHE_TIME;

    private String cachePropertyName;
    private String cacheName;
    private ObjectCache securityObjectCache;

    public CacheBuilder(String cacheName, String cachePropertyName) {
        this.cacheName = cacheName;
        this.cachePropertyName = cachePropertyName;
    }

    public CacheBuilder defaultCacheTime(int defaultCacheTime) {
        this.defaultCacheTime = defaultCacheTime;
        return this;
    }

    public CacheBuilder maxCacheTime(int maxCacheTime) {
        this.maxCacheTime = maxCacheTime;
        return this;
    }

    public CacheBuilder minCacheTime(int minCacheTime) {
        this.minCacheTime = minCacheTime;
        return this;
    }

    public ObjectCache build() {
        // Created on the first call only; later calls return the same instance even if the bounds
        // were changed since.
        if (securityObjectCache == null) {
            securityObjectCache = new SecurityObjectCache(cacheName, getObjectCacheTime());
        }
        return securityObjectCache;
    }

    public boolean isObjectValidityCached() {
        // Strict comparison: a resolved time equal to the minimum, such as property "0" with
        // minimum 0, reports no caching.
        return getObjectCacheTime() > minCacheTime;
    }

    public int getObjectCacheTime() {
        if (objectCacheTime.get() == null) {
            // compareAndSet lets only the first racing thread store its value; every caller then
            // returns that stored value.
            objectCacheTime.compareAndSet(null, readObjectCacheTimeValue());
        }
        return objectCacheTime.get();
    }

    private int readObjectCacheTimeValue() {
        int time = this.defaultCacheTime;

        String timeString = null;
        try {
            // Any exception while reading is logged, and timeString stays null, so the default is
            // used.
            timeString = System.getProperty(cachePropertyName);
        } catch (Exception ex) {
            LOGGER.warn(LoggerUtilities.getMessage("The system property {} cannot be read.",
                    new Object[]{cachePropertyName}), ex);
        }

        if (timeString == null) {
            LOGGER.trace(LoggerUtilities.getMessage(
                    "The system property {} is not set. The default value of {} will be used.",
                    new Object[]{cachePropertyName, time}));
        } else {
            // A value such as "abc" or "1.5" throws NumberFormatException and keeps the default.
            try {
                // the property is given in seconds
                time = Integer.parseInt(System.getProperty(cachePropertyName)) * SECONDS_IN_MILLIS;
            } catch (NumberFormatException ex) {
                LOGGER.warn(
                        LoggerUtilities.getMessage("The value {} of the system property {} is not a valid integer. The default value of {} will be used.",
                                new Object[]{timeString, cachePropertyName, time}));
            }
        }

        // The default also passes through clamping, so a default above maxCacheTime is reduced to
        // it.
        return parseToAcceptableCacheTime(time);
    }

    private int parseToAcceptableCacheTime(int cache) {
        // Values below the minimum map to the minimum: "-5" gives -5000, and 0 is returned.
        if (cache < this.minCacheTime) {
            LOGGER.warn(LoggerUtilities.getMessage(
                    "The value of {}, set to the system property {}, is smaller that the minimum acceptable value. The minimum acceptable value of {} will be used.",
                    new Object[]{cache, cachePropertyName, minCacheTime}));
            return minCacheTime;
        } else if (cache > this.maxCacheTime) {
            LOGGER.warn(LoggerUtilities.getMessage(
                    "The value of {}, set to the system property {}, is bigger that the maximum acceptable value. The maximum acceptable value of {} will be used.",
                    new Object[]{cache, cachePropertyName, maxCacheTime}));
            return maxCacheTime;
        } else {
            return cache;
        }
    }

}
