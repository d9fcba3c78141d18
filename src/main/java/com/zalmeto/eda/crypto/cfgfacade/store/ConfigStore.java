package com.zalmeto.eda.crypto.cfgfacade.store;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;

/**
 * Basic API for config store. Wraps a Commons configuration.
 *
 */
public interface ConfigStore {

    /**
     * Keys of the params map given to ConfigStoreFactory. TYPE picks the store kind, such as
     * "properties", "xml", "osgi" or "inmemory".
     */
    String TYPE = "config:type";
    /**
     * Under this key the params map holds the File that FileStore loads and saves.
     */
    String FILE = "java.io.File";
    /**
     * Under this key the params map holds an InputStream. When present, FileStore loads from it in
     * preference to the File.
     */
    String INPUT_STREAM = "java.io.InputStream";

    /**
     * returns key, where is name of cryptographic handler
     */
    String getHandlerKey();

    /**
     * returns key, where can be found place for values which should be encrypted
     */
    String getEncryptedPropertiesKey();

    /**
     * returns key, where can be found place for values which should not be encrypted
     */
    String getSystemPropertiesKey();

    /**
     * returns key, where can be found place where are store original keys that contain
     * sensitive values
     */
    String getSecurityPropertiesKey();

    /**
     * returns key, where can be found place for values which should not be converted on Windows
     */
    String getSkipWinConversionKey();

    /**
     * get configuration
     *
     * @return a configuration of config store
     */
    Configuration getConfig();

    /**
     * get indexed keys
     *
     * @return a list of key belong to client property key
     */
    List<String> getIndexedKeys(String key);

    /**
     * Load
     * @throws ConfigurationException  ConfigurationException
     */
    void load() throws ConfigurationException;

    /**
     * store
     * @throws ConfigurationException ConfigurationException
     */
    void store() throws ConfigurationException;

    /**
     * get stream
     * @return InputStream
     * @throws ConfigurationException ConfigurationException
     */
    InputStream getAsInputStream() throws ConfigurationException;

}
