package com.zalmeto.eda.framework.runtime.ace;

import java.io.Serializable;

/**
 * Defines plugin details properties.
 *
 */
public interface IRuntimePluginProperties extends Serializable {

    /**
     * The plugin name is defined within plugin development tool and is the same
     * as what is inputted within the Name field when creating the plugin.
     * 
     * @return The plugin Name.
     */
    public String getPluginName();

    /**
     * The plugin version is defined in the plugin development tool and is the
     * the Version field.
     * 
     * @return The plugin Version.
     */
    public String getPluginVersion();

    /**
     * The Ace Framework version is the version of the ACE API the plugin is 
     * built upon.
     * 
     * @return The version of the ACE Framework API
     */
    public String getAceFrameworkApiVersion();
}
