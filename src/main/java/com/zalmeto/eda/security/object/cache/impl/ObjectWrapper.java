package com.zalmeto.eda.security.object.cache.impl;

/**
 * Simple wrapper for cached objects to support expiration.
 */
class ObjectWrapper {

    private final long timeOfExpiration;
    private final Object cachedObject;

    /**
     * Instantiates new object wrapper with expiration time
     *
     * @param timeOfExpiration_ms expiration time in ms since epoch time
     * @param cachedObject        cached object
     */
    ObjectWrapper(long timeOfExpiration_ms, Object cachedObject) {
        this.timeOfExpiration = timeOfExpiration_ms;
        this.cachedObject = cachedObject;
    }

    /**
     * @return true if system time has passed expiration time.  false otherwise
     */
    boolean isExpired() {
        return isExpired(System.currentTimeMillis());
    }

    /**
     * Determines expiration of object based on supplied time
     *
     * @param systemTime the time to use when determining expiration
     * @return true if supplied time has passed expiration time. false otherwise
     */
    boolean isExpired(long systemTime) {
        // Strictly greater, so an entry is still valid during its exact expiration millisecond. A
        // lifetime of 0 keeps it valid for the millisecond it was stored.
        return systemTime > timeOfExpiration;
    }

    Object getCachedObject() {
        return cachedObject;
    }
}
