/*
 * Config store backed by the OSGi ConfigurationAdmin service. load copies the dictionary of the
 * configuration for one service PID into an in-memory PropertiesConfiguration, and store writes
 * all of its keys back through update. The admin service and the PID both come from the creation
 * params, so they must be supplied before load or store runs. Changes made through getConfig reach
 * ConfigurationAdmin only when store is called.
 */
package com.zalmeto.eda.crypto.cfgfacade.storeimpl;

import com.zalmeto.eda.crypto.cfgfacade.store.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * Config store implementation storing configuration to OSGi ConfigurationAdmin.
 *
 */
public class OsgiStore implements ConfigStore {

    private static final String PROPERTY_ELEMENT = "com.zalmeto.eda.crypto.cfgfacade";

    private PropertiesConfiguration config = new PropertiesConfiguration();

    private ConfigurationAdmin configAdmin;

    private String servicePid;

    /**
     * Creates OsgiStore instance
     *
     * @param params params
     */
    public OsgiStore(final Map<String, Object> params) {
        config.setDelimiterParsingDisabled(true);
        // The admin service is read under the ConfigurationAdmin class name and the PID under
        // "osgi:servicePid"; neither is checked for null here.
        configAdmin = (ConfigurationAdmin)params.get(ConfigurationAdmin.class.getName());
        servicePid = (String)params.get("osgi:servicePid");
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
    public Configuration getConfig() {
        return config;
    }

    @Override
    public void load() throws ConfigurationException {
        Dictionary<String, Object> dict;
        try {
            // A configuration that has never been updated reports null properties, which the next
            // check handles.
            dict = configAdmin.getConfiguration(servicePid).getProperties();
        } catch (IOException ioe) {
            throw new ConfigurationException(ioe);
        }
        // Nothing stored yet for this PID, so config keeps its current contents.
        if (dict == null) {
            return;
        }
        Enumeration<String> iterator = dict.keys();
        while (iterator.hasMoreElements()) {
            String key = iterator.nextElement();
            // Load never clears config, so keys already present but absent from the dictionary
            // survive; matching keys are overwritten.
            config.setProperty(key, dict.get(key));
        }
    }

    @Override
    public void store() throws ConfigurationException {
        // A Hashtable is used because update takes a Dictionary.
        Hashtable<String, Object> properties = new Hashtable<>();
        Iterator<String> iterator = config.getKeys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            properties.put(key, config.getProperty(key));
        }
        try {
            // Under the OSGi standard, update replaces the whole stored property set with this
            // dictionary rather than merging.
            configAdmin.getConfiguration(servicePid).update(properties);
        } catch (IOException ioe) {
            throw new ConfigurationException(ioe);
        }
    }

    @Override
    public InputStream getAsInputStream() throws ConfigurationException {
        // No serialized form is offered; callers must allow for null.
        return null;
    }

    @Override
    public List<String> getIndexedKeys(final String mainKey) {
        // Only mainKey itself is returned, as a single-element list.
        ArrayList<String> result = new ArrayList<>();
        result.add(mainKey);
        return result;
    }

}
