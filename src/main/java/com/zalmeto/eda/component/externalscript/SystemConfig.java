/*
 * Configuration accessor backed by JVM system properties, whose typed getters parse the string
 * returned by getProperty.
 */
package com.zalmeto.eda.component.externalscript;

import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;

public class SystemConfig implements IConfigAccessor {

    private static final String TRUE = "TRUE";
    private static final String YES = "YES";
    private static final String ON = "ON";

    @Override
    public boolean getBooleanProperty(final String key) {
        final String result = getProperty(key);
        // Only TRUE, YES or ON, in any letter case, count as true; a missing property or any other
        // text gives false.
        return (TRUE.equalsIgnoreCase(result) || YES.equalsIgnoreCase(result) || ON.equalsIgnoreCase(result));
    }

    @Override
    public boolean getBooleanProperty(final String key, final boolean defaultValue) {
        final String result = getProperty(key);
        // A missing or empty value gives the default. A present value other than TRUE, YES or ON
        // gives false, not the default.
        if (result == null || "".equals(result)) {
            return defaultValue;
        }
        return (TRUE.equalsIgnoreCase(result) || YES.equalsIgnoreCase(result) || ON.equalsIgnoreCase(result));
    }

    @Override
    public int getIntProperty(final String key) {
        final String result = getProperty(key);
        // A missing or non-numeric property makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(result);
    }

    @Override
    public int getIntProperty(final String key, final int defaultValue) {
        final String result = getProperty(key);
        if (result == null || "".equals(result)) {
            return defaultValue;
        }
        // Only missing or empty values fall back to the default; text such as "abc" still throws
        // NumberFormatException.
        return Integer.parseInt(result);
    }

    @Override
    public String getProperty(final String key) {
        return System.getProperty(key);
    }

    @Override
    public String getProperty(final String key, final String defaultValue) {
        final Object value = System.getProperty(key);
        // An empty string counts as missing and also returns the default.
        if (value == null || "".equals(value)) {
            return defaultValue;
        }
        return String.valueOf(value);
    }
}
