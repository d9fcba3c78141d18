package com.zalmeto.eda.framework.runtime.ace;

/**
 * Defines how, for a custom Strategic Management plugin, to support the plugin properties. This API is
 * independent of, and additional to, the com.zalmeto.eda.framework.runtime.ace.IRuntimeExecutorPlugin API, in that they
 * require different classes to implement the respective interface.<br>
 * <br>
 * The plugin decides how it gets the value for each to return. For example, it may be provided by the user entered fields within the 
 * plugin development tool, such as with custom properties, or it may be gathered at runtime.
 *
 */
public interface IRuntimePluginPropertiesSupport {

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
     * <br> 
     * <strong>The behaviour for getCurrentInstalledPluginVersion() is different to that of
     * <code>IRuntimePluginProperties.getPluginVersion()</code>, in that the value gathered will now be this deployed version of the plugin.
     * </strong>
     * 
     * @return The plugin Version.
     */
    public String getCurrentInstalledPluginVersion();

    /**
     * This is the Ace Framework version, but this time not hard-coded within the
     * library.
     * 
     * @return The version of the ACE Framework API.
     */
    public String getBuiltUponAceFrameworkApiVersion();

    /**
     * Deployer will fetch the plugin details and compare it to the metadata
     * that it has stored in the management console for the deployed plugin. 
     * It will then pass the plugin details to the plugin itself. If the way
     * the plugin stores itself within the management console has changed
     * from one version to the next, then the runtime plugin can use this 
     * version information to update the contents accordingly.
     * 
     * @param pluginProperties An object that stores specific properties related to the plugin
     *         that are already stored within the management console
     *         for the deployed plugin. These could (likely) be out-of-date
     *         if the plugin contents is from a newer version.
     */
    public void setDeployedPluginProperties(IRuntimePluginProperties pluginProperties);
}
