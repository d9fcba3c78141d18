/*
 * Holds one process-wide ConnectivityProperties instance in a static field. getTenantProperties
 * returns null until setTenantProperties is called, and each later call replaces the previous
 * value.
 */
package com.zalmeto.eda.enterprise.properties;

import com.zalmeto.eda.enterprise.properties.api.ConnectivityProperties;

public final class PropertiesRegistry {

    private static ConnectivityProperties tenantProperties = null;

    private PropertiesRegistry() {
    }

    public static void setTenantProperties(ConnectivityProperties properties) {
        tenantProperties = properties;
    }

    public static ConnectivityProperties getTenantProperties() {
        return tenantProperties;
    }
}
