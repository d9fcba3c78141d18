package com.zalmeto.eda.security.object.cache.impl;

import com.zalmeto.eda.security.object.cache.api.ObjectCache;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entries are not removed when they expire. get hides them, and the cleaner thread deletes them
 * later.
 */
public class SecurityObjectCache implements ObjectCache {

    public static final int CLEANER_SLEEP_TIME_MINUTES = 3;

    private static final Logger LOGGER = LoggerFactory.getLogger(SecurityObjectCache.class);
    private final int cleaner_sleep_time;
    private final int cache_lifeTime;
    private final String cacheName;

    private final ConcurrentHashMap<String, ObjectWrapper> cache;
    /**
     * put takes the shared read lock, so puts run concurrently with each other on the concurrent
     * map. They are excluded only while a cleanup sweep holds the write lock. Fairness keeps a
     * steady stream of puts from starving the sweep. get, evict and clear take no lock.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private ScheduledExecutorService cleanerExecutor;

    /**
     * Constructs a cache with provided lifetime and threaded cleanup of expired
     * keys.  A value for sleepTime_ms of 0 (or less) disables cleanup
     * functionality.
     *
     * @param name          name of cache
     * @param lifeTime_ms   lifetime in milliseconds for keys
     * @param sleepTime_ms  sleep time in milliseconds between cleanups
     */
    public SecurityObjectCache(String name, int lifeTime_ms, int sleepTime_ms) {
        this.cache = new ConcurrentHashMap<>();
        this.cache_lifeTime = lifeTime_ms;

        this.cacheName = name;
        // With sleepTime of 0 or less no executor exists. cleanerExecutor stays null and
        // stopCleaner does nothing.
        if (sleepTime_ms > 0) {
            this.cleaner_sleep_time = sleepTime_ms;

            // Daemon thread, so the cleaner does not keep the JVM alive. The name carries the
            // cache name and thread id.
            this.cleanerExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = Executors.defaultThreadFactory().newThread(r);
                t.setDaemon(true);
                t.setName(LoggerUtilities.getMessage("{0}-Cleaner-{1}", new Object[]{name, t.getId()}));
                return t;
            });
            // Fixed delay: each sweep starts sleepTime after the previous one finished.
            this.cleanerExecutor.scheduleWithFixedDelay(this::cleanup, cleaner_sleep_time, cleaner_sleep_time, TimeUnit.MILLISECONDS);
        } else {
            this.cleaner_sleep_time = 0;
            LOGGER.debug("SecurityObjectCache initialized w/o cleanup.");
        }
    }

    /**
     * Constructs a cache with provided lifetime and default sleep time (3
     * minutes) for cleanup of expired keys.
     *
     * @param name        name of cache
     * @param lifeTime_ms lifetime in milliseconds for keys
     */
    public SecurityObjectCache(String name, int lifeTime_ms) {
        // 3 * 60 * 1000 = 180000 ms between sweeps.
        this(name, lifeTime_ms, CLEANER_SLEEP_TIME_MINUTES * 60 * 1000);
    }

    /**
     * @return the lifetime of a cache element in milliseconds
     */
    public int getExpirationTime() {
        return this.cache_lifeTime;
    }

    /**
     * @return the amount of time between cleaner thread executions
     */
    public int getCleanerSleepTime() {
        return this.cleaner_sleep_time;
    }

    /**
     * Request immediate shutdown of cleaner thread.  Use caution when calling
     * this method on a live cache since there is no way to restart the cleaner.
     * Note also that the cache is still usable after this method completes but
     * there's no cleaning going on.
     */
    void stopCleaner() {
        if (cleanerExecutor != null) {
            LOGGER.debug(LoggerUtilities.getMessage("{0}-Executor stopping ", new Object[]{this.cacheName}));
            // Interrupts a running sweep, then waits at most 1 second.
            cleanerExecutor.shutdownNow();
            try {
                cleanerExecutor.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                LOGGER.warn(LoggerUtilities.getMessage("{0}-Executor didn't stop in timely fashion", new Object[]{this.cacheName}), ex);
            }
        }
    }


    /**
     * Stores an object in the cache for future retrieval
     *
     * @param id           key by which to retrieve this object
     * @param cachedObject object to store in cache
     */
    @Override
    public void put(String id, Object cachedObject) {
        try {
            // On a 20 second timeout or an interrupt, the value is not stored. Only a log line
            // records it.
            if (this.rwLock.readLock().tryLock(20, TimeUnit.SECONDS)) {
                try {
                    this.cache.put(id, wrap(cachedObject));
                } finally {
                    this.rwLock.readLock().unlock();
                }
            } else {
                LOGGER.warn(LoggerUtilities.getMessage("SecurityObjectCache.put(): Thread {0} timed out on read-lock wait", new Object[]{Thread.currentThread().getName()}));
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            LOGGER.debug(LoggerUtilities.getMessage("SecurityObjectCache.put(): Thread {0} was interrupted on read-lock wait", new Object[]{Thread.currentThread().getName()}), ex);
        }
    }

    /**
     * Retrieves an object from the cache with the supplied identifier. Returns
     * null if no match is found.
     *
     * @param id key by which object was stored in cache
     * @return object stored in cache; null if not found
     */
    @Override
    public Object get(String id) {
        ObjectWrapper wrapper = this.cache.get(id);
        // An expired entry stays in the map until a sweep or evict removes it.
        return ((wrapper == null) || (wrapper.isExpired())) ? null : wrapper.getCachedObject();
    }

    /**
     * Evicts an object from cache
     *
     * @param id object to flush from cache
     */
    @Override
    public void evict(String id) {
        this.cache.remove(id);
    }

    /**
     * Evicts all objects from cache
     */
    @Override
    public void clear() {
        this.cache.clear();
    }

    @Override
    public int size() {
        // Counts expired entries that have not been swept yet.
        return cache.size();
    }

    /**
     * Wraps an object together with its expiration time
     *
     * @param obj - object to wrap
     * @return expiring object
     */
    private ObjectWrapper wrap(Object obj) {
        // Expiry is the storage time plus the lifetime. A 20000 ms lifetime stored at time t
        // expires after t + 20000.
        return new ObjectWrapper(System.currentTimeMillis() + this.cache_lifeTime, obj);
    }

    /**
     * Method used for cleaning up expired elements from the cache
     */
    private void cleanup() {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(LoggerUtilities.getMessage("{0} starting, cacheSize={1} ", new Object[]{Thread.currentThread().getName(), cache.size()}));
            }

            // One timestamp for the whole sweep, so every entry is judged against the same
            // instant.
            long systemTime = System.currentTimeMillis();
            int delCnt = 0;
            this.rwLock.writeLock().lock();
            try {
                Set<Map.Entry<String, ObjectWrapper>> entries = this.cache.entrySet();
                for (Map.Entry<String, ObjectWrapper> cachedObjectEntry : entries) {
                    if (cachedObjectEntry.getValue().isExpired(systemTime)) {
                        // Removal through the entry set during iteration is allowed on
                        // ConcurrentHashMap, whose iterators do not throw
                        // ConcurrentModificationException.
                        entries.remove(cachedObjectEntry);
                        delCnt++;
                    }
                }
            } finally {
                this.rwLock.writeLock().unlock();
            }

            if (LOGGER.isDebugEnabled()) {
                // systemTime is reused here to hold the elapsed time of the sweep.
                systemTime = System.currentTimeMillis() - systemTime;
                LOGGER.debug(LoggerUtilities.getMessage("{0} completed; deleted {1}; elapsed {2} ms", new Object[]{Thread.currentThread().getName(), delCnt, systemTime}));
            }
        } catch (Exception ex) {
            LOGGER.error(LoggerUtilities.getMessage("{0} encountered an exception, subsequent executions are discarded. This will leave redundant data in the cache.", new Object[]{Thread.currentThread().getName()}), ex);
            // Rethrowing makes the scheduled executor cancel all later sweeps, as the message
            // says.
            throw ex;
        }
    }
}
