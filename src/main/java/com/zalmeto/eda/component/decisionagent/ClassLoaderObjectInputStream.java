package com.zalmeto.eda.component.decisionagent;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 *         Class used for deserializing. It is subclass of ObjectInputStream.
 *         resolveClass method has been overwritten to use context class loader
 *         of current thread
 * 
 */
class ClassLoaderObjectInputStream extends ObjectInputStream {

    ClassLoaderObjectInputStream(final InputStream in) throws IOException {
        super(in);
    }

    /**
     * The default lookup runs first. Only a ClassNotFoundException falls through to the thread's
     * context class loader, so classes the normal loader can see always resolve the usual way.
     */
    @Override
    protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        Class<?> clazz;

        try {
            clazz = super.resolveClass(desc);
        }
        catch (ClassNotFoundException ex) {
            clazz = resolveClassWithContextClassLoader(desc.getName());
        }

        return clazz;
    }

    private Class<?> resolveClassWithContextClassLoader(final String className) throws ClassNotFoundException {
        Class<?> clazz;
        // Class.forName is the second attempt because, unlike ClassLoader.loadClass, it also
        // accepts array class names. Passing false leaves the class uninitialised. If both
        // attempts fail, the second ClassNotFoundException propagates.
        try {
            // Use the context class loader of the current thread
            clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
        }
        catch (ClassNotFoundException ex) {
            // Retry through Class.forName with the same context class loader
            clazz = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
        }

        return clazz;
    }
}
