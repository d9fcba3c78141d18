/*
 * Config store with no backing source: values live only in a PropertiesConfiguration that callers
 * read and write through getConfig, so load and store do nothing and no stream view is offered.
 * Its key names use the same prefix and suffixes as OsgiStore and PropertiesStore.
 */
package com.zalmeto.eda.crypto.cfgfacade.storeimpl;

import com.zalmeto.eda.crypto.cfgfacade.store.ConfigStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * In memory store which keeps all data in memory
 *
 */
public class InMemoryStore implements ConfigStore {

    private static final String PROPERTY_ELEMENT = "com.zalmeto.eda.crypto.cfgfacade";

    private PropertiesConfiguration config = new PropertiesConfiguration();

    /**
     * Creates InMemoryStore instance
     */
    public InMemoryStore() {
        // With delimiter parsing off, a value such as "a,b" stays one string instead of being
        // split into a two-element list.
        config.setDelimiterParsingDisabled(true);
    }

    @Override
    public String getHandlerKey() {
        // For example this yields "com.zalmeto.eda.crypto.cfgfacade.handler".
        return PROPERTY_ELEMENT + ".handler";
    }

    @Override
    public String getEncryptedPropertiesKey() {
        return PROPERTY_ELEMENT + ".encrypted.properties";
    }

    @Override
    public String getSystemPropertiesKey() {
        return PROPERTY_ELEMENT + ".system.properties";
    }

    @Override
    public String getSecurityPropertiesKey() {
        return PROPERTY_ELEMENT + ".security.properties";
    }

    @Override
    public String getSkipWinConversionKey() {
        return PROPERTY_ELEMENT + ".skipWinConversion.properties";
    }

    @Override
    public Configuration getConfig() {
        return config;
    }

    @Override
    public void load() throws ConfigurationException {
        // there is nothing to load
    }

    @Override
    public void store() throws ConfigurationException {
        // there is nothing to store
    }

    @Override
    public InputStream getAsInputStream() throws ConfigurationException {
        // Callers must allow for null, as no serialized form exists.
        return null;
    }

    @Override
    public List<String> getIndexedKeys(final String mainKey) {
        // There are no indexed variants: "db.password" gives the single-element list
        // ["db.password"].
        ArrayList<String> result = new ArrayList<>();
        result.add(mainKey);
        return result;
    }

}
