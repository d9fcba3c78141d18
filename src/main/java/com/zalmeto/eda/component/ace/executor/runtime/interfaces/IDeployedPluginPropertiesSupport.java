/*
 * Lets an object expose and receive the IRuntimePluginProperties of the plugin deployed for it.
 */
package com.zalmeto.eda.component.ace.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.ace.IRuntimePluginProperties;

public interface IDeployedPluginPropertiesSupport {
    IRuntimePluginProperties getDeployedPluginProperties();

    void setDeployedPluginProperties(IRuntimePluginProperties deployedPluginProperties);
}
