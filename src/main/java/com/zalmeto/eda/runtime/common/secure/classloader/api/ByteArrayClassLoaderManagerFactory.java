package com.zalmeto.eda.runtime.common.secure.classloader.api;

import com.zalmeto.eda.runtime.common.secure.classloader.ByteArrayClassLoaderManager;

/**
 * Create instances of an IByteArrayClassLoaderManager
 *
 */
public class ByteArrayClassLoaderManagerFactory
{
    /**
     * The constructor is private because only the static factory method is meant to be used.
     */
    private ByteArrayClassLoaderManagerFactory() {}

    /**
     * Factory method returns an implementation of a IByteArrayClassLoaderManager
     *
     * @return IByteArrayClassLoaderManager
     */
    public static IByteArrayClassLoaderManager getClassLoaderManager()
    {
        // This delegates to ByteArrayClassLoaderManager.getInstance(), so callers depend only on
        // the interface type.
        return ByteArrayClassLoaderManager.getInstance();
    }
}
