package com.zalmeto.eda.framework.common.utils.serverset.impl;

import static com.zalmeto.eda.framework.common.utils.serverset.ServerSetPropertyKey.SERVER_COMMENT_KEY;
import static com.zalmeto.eda.framework.common.utils.serverset.ServerSetPropertyKey.SERVER_DESCRIPTION_KEY;
import static com.zalmeto.eda.framework.common.utils.serverset.ServerSetPropertyKey.SERVER_DISPLAY_NAME_KEY;
import static com.zalmeto.eda.framework.common.utils.serverset.ServerSetPropertyKey.SERVER_HOST_KEY;
import static com.zalmeto.eda.framework.common.utils.serverset.ServerSetPropertyKey.SERVER_KEY;
import static com.zalmeto.eda.framework.common.utils.serverset.ServerSetPropertyKey.SERVER_NAME_KEY;
import static com.zalmeto.eda.framework.common.utils.serverset.ServerSetPropertyKey.SERVER_PORT_KEY;
import static com.zalmeto.eda.framework.common.utils.serverset.ServerSetPropertyKey.SERVER_TYPE_KEY;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.utils.serverset.IServerSetProperties;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/** Provider for the different elements associated with a server set.
 * Server set properties are accessed independently. */
@ProviderType
public class ServerSetProperties implements IServerSetProperties {

    /** The properties object. */
    private final Properties properties;

    /** The server set properties constructor method.
     * @param properties the properties representing the server set.
     */
    public ServerSetProperties(final Properties properties) {
        // Null or empty properties are rejected at construction, so the getters never see a null
        // map.
        if (properties != null && !properties.isEmpty()) {
            this.properties = properties;
        } else {
            throw new IllegalArgumentException("Invalid properties input.");
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getComment(int index) {
        // Keys are built as prefix, index and suffix, e.g. index 2 reads "server.2.comment".
        // Returns null when the key is absent.
        return properties.getProperty(SERVER_KEY + index + SERVER_COMMENT_KEY, null);
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription(int index) {
        return properties.getProperty(SERVER_KEY + index + SERVER_DESCRIPTION_KEY, null);
    }

    /**
     * {@inheritDoc}
     */
    public String getDisplayName(int index) {
        return properties.getProperty(SERVER_KEY + index + SERVER_DISPLAY_NAME_KEY, null);
    }

    /**
     * {@inheritDoc}
     */
    public String getHost(int index) {
        return properties.getProperty(SERVER_KEY + index + SERVER_HOST_KEY, null);
    }

    /**
     * {@inheritDoc}
     */
    public String getName(int index) {
        return properties.getProperty(SERVER_KEY + index + SERVER_NAME_KEY, null);
    }

    /**
     * {@inheritDoc}
     */
    public String getPort(int index) {
        return properties.getProperty(SERVER_KEY + index + SERVER_PORT_KEY, null);
    }

    /**
     * {@inheritDoc}
     */
    public String getType(int index) {
        return properties.getProperty(SERVER_KEY + index + SERVER_TYPE_KEY, null);
    }

    /**
    * {@inheritDoc}
    */
    public Set<Integer> getKeyIndexes() {

        // Set of indexes to return
        Set<Integer> keyIndexes = new HashSet<Integer>();

        // Walk through the properties and collate index values
        int keyIndex = -1;
        // Only entries stored directly are walked; defaults held by the Properties object are not
        // included.
        for (Object key : properties.keySet()) {

            // Get the next key index value or -1 if not index related
            keyIndex = extractKeyIndex(key.toString());

            // Is the key related to the configuration of a server?
            if (keyIndex != -1) {
                // The set removes duplicates, so "server.1.name" and "server.1.host" yield the
                // single index 1.
                keyIndexes.add(keyIndex);
            }
        }

        // We really don't want this set to be changed outside of this method
        return Collections.unmodifiableSet(keyIndexes);
    }

    private int extractKeyIndex(String key) {

        // Split on dots and take the second segment as the index
        String[] parts = key.split("[.]");
        // A key with no dot, or without the server key prefix, has no index segment.
        if (parts.length < 2 || !key.startsWith(SERVER_KEY)) {
            return -1;
        }
        // Only keys with the server key prefix reach here, e.g. "server.3.x" yields 3.
        String value = parts[1];

        // Is the string an integer value?
        if (value.matches("[0-9]+")) {
            // Digits only, so the index is never negative. "01" and "1" both yield 1. A digit run
            // beyond the int range makes parseInt throw NumberFormatException.
            return Integer.parseInt(value);
        }

        // The value did not represent an index
        return -1;
    }

}
