/*
 * Package-private value object that holds a plugin's name, version and ACE framework API version
 * behind the IRuntimePluginProperties getters. Its fields are final and set once in the
 * constructor. equals and hashCode both use all three fields and tolerate nulls, so two instances
 * with the same three strings compare equal and hash alike.
 */
package com.zalmeto.eda.component.ace.executor.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.ace.IRuntimePluginProperties;

import java.util.Objects;

class DefaultRuntimePluginProperties implements IRuntimePluginProperties {
    private static final long serialVersionUID = 3502861709058057797L;

    private final String pluginName;
    private final String pluginVersion;
    private final String aceFrameworkApiVersion;

    DefaultRuntimePluginProperties(String pluginName, String pluginVersion, String aceFrameworkApiVersion) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.aceFrameworkApiVersion = aceFrameworkApiVersion;
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public String getPluginVersion() {
        return pluginVersion;
    }

    @Override
    public String getAceFrameworkApiVersion() {
        return aceFrameworkApiVersion;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Each step multiplies the running hash by 53 and adds the field's hash, with null adding
        // 0; for example, all three fields null gives 7*53*53*53 = 1042139.
        hash = 53 * hash + (this.pluginName != null ? this.pluginName.hashCode() : 0);
        hash = 53 * hash + (this.pluginVersion != null ? this.pluginVersion.hashCode() : 0);
        hash = 53 * hash + (this.aceFrameworkApiVersion != null ? this.aceFrameworkApiVersion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact class comparison means an object of another IRuntimePluginProperties
        // implementation with the same values is never equal to this one, which keeps equals
        // symmetric.
        if ((obj == null) || (this.getClass() != obj.getClass()))
            return false;
        final IRuntimePluginProperties that = (IRuntimePluginProperties) obj;
        return Objects.equals(this.pluginName, that.getPluginName()) && Objects.equals(this.pluginVersion, that.getPluginVersion()) &&
                Objects.equals(this.aceFrameworkApiVersion, that.getAceFrameworkApiVersion());
    }
}
