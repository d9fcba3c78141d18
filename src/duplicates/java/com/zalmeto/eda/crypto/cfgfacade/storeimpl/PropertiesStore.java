package com.zalmeto.eda.crypto.cfgfacade.storeimpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Properties Store Implementation.
 */
public class PropertiesStore extends FileStore<PropertiesConfiguration> {

    /**
     * Prefix for every key of this store, for example "com.zalmeto.eda.crypto.cfgfacade.handler".
     */
    private static final String PROPERTY_ELEMENT = "com.zalmeto.eda.crypto.cfgfacade";

    /**
     * Implementation of the Properties store
     * 
     * @param params the store parameters
     */
    public PropertiesStore(Map<String, Object> params) {
        super(new PropertiesConfiguration(), params);
        // With delimiter parsing off, a value containing commas stays one string instead of being
        // split into a list.
        config.setDelimiterParsingDisabled(true);
    }

    @Override
    public InputStream getAsInputStream() throws ConfigurationException {
        // This store never offers its content as a stream, so callers always get null.
        return null;
    }

    @Override
    public String getHandlerKey() {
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
    public List<String> getIndexedKeys(String mainKey) {
        // The result holds exactly one entry, the key unchanged.
        ArrayList<String> result = new ArrayList<String>();
        // Properties does not use indexing, therefore simply return the one key
        result.add(mainKey);
        return result;
    }
}
