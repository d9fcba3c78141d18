package com.zalmeto.eda.framework.common.business.interfaces.registry;

import aQute.bnd.annotation.ProviderType;

import java.util.ServiceLoader;

/**
 * Registry for retrieving framework services. It allows to keep a single view of the registry.
 *
 */
@ProviderType
public final class FrameworkRegistry {

    private static IFrameworkRegistry registry = null;
    /**
     * Optional loader providing the registry instance.
     */
    private static IFrameworkRegistryLoader serviceLoader = null;

    /**
     * Private constructor to prevent direct instantiation of this class.
     */
    private FrameworkRegistry() {
    }

    /**
     * Returns the instance of the registry.
     *
     * @return IFrameworkRegistry - the instance.
     */
    public static synchronized IFrameworkRegistry instance() {
        // A set loader takes precedence, and its registry is cached until setRegistryLoader
        // changes the loader. If the loader returns null, the ServiceLoader lookup below is used
        // instead.
        if ((null != serviceLoader) && (null == registry)) {
            registry = serviceLoader.getFrameworkRegistry();
        }

        // If no framework registry loader is set, then proceed as normal
        if (registry == null) {
            ServiceLoader<IFrameworkRegistry> loader = ServiceLoader.load(IFrameworkRegistry.class);
            // Only the first provider found is used. With no provider on the classpath, next()
            // throws NoSuchElementException.
            registry = loader.iterator().next();
        }

        return registry;
    }

    /**
     * Set a registry loader or reset to the default one. The effect of setting an other registry loader is like the
     * registry was restarted.
     *
     * @param loader the registry loader or <code>null</code> if the default is to be used.
     */
    public static synchronized void setRegistryLoader(IFrameworkRegistryLoader loader) {
        // Setting an equal loader, or null when none is set, keeps the cached registry. Any other
        // change drops it, so the next instance() call loads it again.
        if ((serviceLoader == null) || !serviceLoader.equals(loader)) {
            if (serviceLoader != null || loader != null) {
                // not defined before or defined to something new : reset registry
                serviceLoader = loader;
                registry = null;
            }
        }
    }
}
