package com.zalmeto.eda.runtime.common.secure.classloader;

import java.util.StringJoiner;

/**
 * Use to wrap a secureClassLoader
 */
public class ClassLoaderWrapper {

    private int usageCount;
    private boolean isSuperseded;
    private ClassLoader classLoader;

    /**
     * Initialise Wrapper
     *
     * @param classLoader to use
     */
    public ClassLoaderWrapper(ClassLoader classLoader) {
        this.classLoader = classLoader;
        // Starts at 1 because whoever creates the wrapper is its first user.
        usageCount = 1;
    }

    /**
     * Get the Loader
     *
     * @return loader
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Get the loaders usage count
     *
     * @return usage count
     */
    public synchronized int getUsageCount() {
        return usageCount;
    }

    /**
     * Increment the number of users of the loader
     */
    public synchronized void increment() {
        usageCount++;
    }

    /**
     * Decrement the number of users of the loader
     */
    public synchronized void decrement() {
        // No lower bound. Tearing down an unused superseded wrapper takes it from 0 to -1.
        usageCount--;
    }

    /**
     * Is the loader superseded
     *
     * @return is superseded
     */
    public synchronized boolean isSuperseded() {
        return isSuperseded;
    }

    /**
     * Mark loader as superseded
     */
    public synchronized void setSuperseded() {
        isSuperseded = true;
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", ClassLoaderWrapper.class.getSimpleName() + "[", "]")
                .add("usageCount=" + usageCount)
                .add("isSuperseded=" + isSuperseded)
                .add("classLoader=" + classLoader)
                .toString();
    }
}
