package com.zalmeto.eda.framework.common.utils;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.util.FileUtilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.text.StrSubstitutor;

/**
 * A class providing access to utility functions regarding Java properties.
 */
@ProviderType
public abstract class PropertiesUtilities {

    /**
     * Instance of StrSubstitutor
     */
    private static StrSubstitutor defaultSubstitute = null;
    /**
     * Get the default StrSubstitutor. Returns existing default substitutor if it exists
     *
     * @return default substitutor based on the environment variables
     */
    private static synchronized StrSubstitutor getDefaultSubstitute() {
        // Built lazily once; synchronized so concurrent first callers share a single instance over
        // the process environment.
        if (defaultSubstitute == null) {
            Map<String, String> env = System.getenv();
            defaultSubstitute = new StrSubstitutor(env);
        }
        return defaultSubstitute;
    }

    /**
     * Will load a configuration file and set system property
     *
     * @param path Location of properties file
     */
    public static void loadConfiguration(String path) {
        // A missing or unreadable file only prints to stderr; the file is fully loaded before any
        // property is set, so a read failure sets none.
        try (FileInputStream configurationInputStream = new FileInputStream(FileUtilities.createFile(path))) {
            Properties properties = new Properties();
            properties.load(configurationInputStream);
            // Every entry goes through setSystemProperty, so %NAME% placeholders in values are
            // resolved from the environment.
            properties.entrySet().stream().map((Map.Entry entry) -> {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                return (new String[] {key, value});
            }).forEach((String[] values) -> {
                setSystemProperty(values[0], values[1]);
            });
        } catch (IOException ex) {
            System.err.println("Failed to read configuration file.");
        }
    }

    /**
     * Sets a system property, replacing %NAME% placeholders with environment variable values.
     *
     * @param property Name of property to set
     * @param value String to have properties substituted in
     */
    @Deprecated
    public static void setSystemProperty(String property, String value) {
        setSystemProperty(property, value, getDefaultSubstitute());
    }

    /**
     * Sets a system property, replacing %NAME% placeholders using the given substitutor.
     *
     * @param property Name of property to set
     * @param value String to have properties substituted in
     * @param substitutor Implementation of substitutor
     */
    @Deprecated
    public static void setSystemProperty(String property, String value, StrSubstitutor substitutor) {
        // A null or empty value sets the property to an empty string instead of removing it.
        String val = "";
        if (value != null && !value.isEmpty()) {
            // Odd-indexed pieces sit between a pair of % and become ${NAME}; "a%HOME%b" splits to
            // ["a","HOME","b"] and gives "a${HOME}b". A trailing unpaired % is dropped, e.g. "50%"
            // gives "50".
            String[] values = value.split("%");
            StringBuilder sb = new StringBuilder(values[0]);
            for (int i = 1; i < values.length; i++) {
                if (i % 2 > 0) {
                    sb.append("${");
                    sb.append(values[i]);
                    sb.append("}");
                } else {
                    sb.append(values[i]);
                }

            }
            // Names not found by the substitutor stay as ${NAME}; any ${...} already in the value
            // is substituted as well.
            val = substitutor.replace(sb.toString());
        }
        System.setProperty(property, val);
    }

}
