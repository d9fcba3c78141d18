package com.zalmeto.eda.component.ace.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.ace.IRuntimePluginProperties;

public final class RuntimePluginPropertiesFactory {
    /**
     * Static factory only. Throwing here blocks instantiation, even when the constructor is
     * reached through reflection.
     */
    private RuntimePluginPropertiesFactory() {
        throw new IllegalAccessError("Illegal RuntimePluginPropertiesFactory object construction");
    }

    /**
     * Initialises new instance of IRuntimePluginProperties object.
     *
     * @param pluginName the name of the plugin.
     * @param pluginVersion the version of the plugin.
     * @param aceFrameworkApiVersion the ACE Framework API version of the plugin.
     *
     * @return initialised IRuntimePluginProperties object instance.
     */
    public static IRuntimePluginProperties makeRuntimePluginProperties(String pluginName, String pluginVersion, String aceFrameworkApiVersion) {
        // Returns the package-private implementation, so callers depend only on the interface.
        return new DefaultRuntimePluginProperties(pluginName, pluginVersion, aceFrameworkApiVersion);
    }
}
