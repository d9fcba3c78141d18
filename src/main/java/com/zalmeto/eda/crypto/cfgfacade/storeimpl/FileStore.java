/*
 * Base for file-backed config stores: it holds a Commons FileConfiguration and loads it from an
 * input stream or a file taken from the creation params under the ConfigStore stream and file
 * keys. Subclasses supply the configuration object and the key names.
 */
package com.zalmeto.eda.crypto.cfgfacade.storeimpl;

import com.zalmeto.eda.crypto.cfgfacade.store.ConfigStore;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.FileConfiguration;

/**
 * File store api
 *
 */
public abstract class FileStore<T extends FileConfiguration> implements ConfigStore {

    protected final T config;

    protected File configFile;

    protected InputStream configInputStream;

    /**
     * File store
     * @param config T config params
     * @param params params
     */
    public FileStore(final T config, final Map<String, Object> params) {
        this.config = config;
        this.configFile = (File) params.get(ConfigStore.FILE);
        this.configInputStream = (InputStream) params.get(ConfigStore.INPUT_STREAM);
    }

    @Override
    public Configuration getConfig() {
        return config;
    }

    @Override
    public void load() throws ConfigurationException {
        // The stream wins when both stream and file are given; with neither, load leaves the
        // configuration untouched.
        if (configInputStream != null) {
            config.load(configInputStream);
        } else if (configFile != null) {
            config.load(this.configFile);
        }
    }

    @Override
    public void store() throws ConfigurationException {
        // A store created only from a stream is never saved, since there is no file to write back
        // to.
        if (configFile != null) {
            config.setFileName(this.configFile.getName());
            config.save();
        }
    }

}
