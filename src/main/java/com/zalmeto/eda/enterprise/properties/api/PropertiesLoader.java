/*
 * Supplies a map from property keys to raw string values, as ExposedPropertyPlaceholderConfigurer
 * does.
 */
package com.zalmeto.eda.enterprise.properties.api;

import java.util.Map;

public interface PropertiesLoader {
    Map<String, String> load();
}
