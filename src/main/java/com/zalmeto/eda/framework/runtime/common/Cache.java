package com.zalmeto.eda.framework.runtime.common;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Cache of {@link SoftReference}.<br />
 * Typically allocated only by {@link CacheRegistry#getCache(String)} to share globally.<br />
 *
 */
public final class Cache {
    private static final String KEY_MUST_NOT_NULL = "key must not null.";
    private static final String TASK_MUST_NOT_NULL = "task must not null.";

    /**
     * Each key maps to a Future, so concurrent callers share one computation. The value sits
     * behind a SoftReference and may be collected under memory pressure.
     */
    private final Map<String, Future<SoftReference<?>>> map = new ConcurrentHashMap<>();

    Cache() {
        // Public allocation forbidden.
    }

    /**
     * Gets cached value corresponding to key.
     * If value not cached or value has been garbage collected, calculates new value by task.<br />
     * While the task for a key is running, other calls of get for the same key are blocked until it completes.<br />
     * 
     * @param <T> type of value.
     * @param key To identify the cached value.
     * @param task Process to make value.
     * @return Cached value or value calculated by task.
     * @throws Exception Exception happened by task.
     */
    public <T> T get(String key, Callable<T> task) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException(KEY_MUST_NOT_NULL);
        }

        if (task == null) {
            throw new IllegalArgumentException(TASK_MUST_NOT_NULL);
        }

        // Encapsulate a task.
        FutureTask<SoftReference<?>> ft = makeFutureTask(task);

        Future<SoftReference<?>> f = map.get(key);

        // No cache corresponding to the key.
        if (f == null) {
            // Generate a cache corresponding to the key.
            // Another thread may concurrently generate a cache corresponding to the key.
            f = map.putIfAbsent(key, ft);

            // Successful generation of cache or another thread succeeded generation of cache.
            if (f == null) {
                f = ft;

                // Concurrent calls of get(key, x) for the same key are blocked until ft has finished.
                ft.run();
            }
        }

        try {
            Object computedResult = f.get().get();
            if (computedResult != null) {
                @SuppressWarnings("unchecked")
                T t = (T) computedResult;
                return t;
            }
            // The value was collected, or the task returned null. A task must therefore not return
            // null. A failed computation stays mapped, and later calls rethrow its cause until
            // remove or runThenSet.
            map.remove(key);
            return get(key, task);
        } catch (ExecutionException e) {
            throw handleExecutionException(e);
        }
    }

    /**
     * Calculates new value by task and cache it.<br />
     * 
     * @param <T> Type of value.
     * @param key To identify the cached value.
     * @param task Process to make value.
     * @return Value calculated by task.
     * @throws Exception Exception happened from task.
     */
    public <T> T runThenSet(String key, Callable<T> task) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException(KEY_MUST_NOT_NULL);
        }

        if (task == null) {
            throw new IllegalArgumentException(TASK_MUST_NOT_NULL);
        }

        // Encapsulate a task.
        FutureTask<SoftReference<?>> ft = makeFutureTask(task);

        // Other callers see the old entry until the task ends. Even a failed task's future
        // replaces it.
        ft.run();

        try {
            // Replace the cache.
            map.put(key, ft);
            Object computedResult = ft.get().get();

            @SuppressWarnings("unchecked")
            T t = (T) computedResult;
            return t;
        } catch (ExecutionException e) {
            throw handleExecutionException(e);
        }
    }

    /**
     * Removes cache.
     * 
     * @param key to identify cache.
     */
    public void remove(String key) {
        if (key == null) {
            throw new IllegalArgumentException(KEY_MUST_NOT_NULL);
        }

        map.remove(key);
    }

    private static FutureTask<SoftReference<?>> makeFutureTask(final Callable<?> task) {
        return new FutureTask<>(new Callable<SoftReference<?>>() {
            @Override
            public SoftReference<?> call() throws Exception {
                return new SoftReference<Object>(task.call());
            }
        });
    }

    /**
     * Unchecked causes are rethrown as they are. A checked cause is returned so the caller throws
     * it with its original type.
     */
    private static Exception handleExecutionException(ExecutionException e) {
        Throwable t = e.getCause();
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }

        return (Exception) t;
    }
}
