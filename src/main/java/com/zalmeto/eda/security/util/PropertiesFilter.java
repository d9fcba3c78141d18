package com.zalmeto.eda.security.util;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Copies properties for display, masking the values of those whose names tell of a secret.
 */
public final class PropertiesFilter {

    /** Names of properties whose values are masked. */
    private static final Pattern SECRET = Pattern.compile("(?i).*(password|passwd|pwd|secret|token|credential|key).*");

    /** Shown instead of a secret value. */
    private static final String MASK = "********";

    private PropertiesFilter() {
    }

    /**
     * @param properties the properties to filter
     * @return the properties sorted by name, with secret values masked
     */
    public static Map<Object, Object> filter(Properties properties) {
        Map<Object, Object> filtered = new TreeMap<>((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
        for (String name : properties.stringPropertyNames()) {
            filtered.put(name, SECRET.matcher(name).matches() ? MASK : properties.getProperty(name));
        }
        return filtered;
    }
}
