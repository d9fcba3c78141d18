package com.zalmeto.eda.crypto.cfgfacade.store;

import com.zalmeto.eda.crypto.cfgfacade.storeimpl.InMemoryStore;
import com.zalmeto.eda.crypto.cfgfacade.storeimpl.OsgiStore;
import com.zalmeto.eda.crypto.cfgfacade.storeimpl.PropertiesStore;
import com.zalmeto.eda.crypto.cfgfacade.storeimpl.XmlStore;

import java.io.File;
import java.util.Map;

/**
 * Factory used for creating config store.
 *
 */
public final class ConfigStoreFactory {

    /**
     * The single instance used by the static getInstance.
     */
    private static final ConfigStoreFactory FACTORY = new ConfigStoreFactory();

    private ConfigStoreFactory() {
    }

    /**
     * Prepare parameters for creation of ConfigStore.
     *
     * @param file location of store
     * @param params for store creation
     *
     * @return String with name of store
     */
    public String prepareParametersForFileStore(final File file, final Map<String, Object> params) {
        // The suffix match is case-sensitive: "app.PROPERTIES" gets no type and stays null.
        String storeType = null;
        String fileName = file.getName();
        if (fileName.endsWith(".properties") || fileName.endsWith(".cfg")) {
            storeType = "properties";
        } else if (fileName.endsWith(".xml")) {
            storeType = "xml";
        }
        // The key is always written, even with null, and replaces any existing TYPE entry in the
        // caller's map.
        params.put(ConfigStore.TYPE, storeType);
        return storeType;
    }

    /**
     * create of ConfigStore.
     *
     * @param params for store creation
     *
     * @return ConfigStore
     */
    public ConfigStore createConfigStore(final Map<String, Object> params) {
        // An explicit type wins over the file extension.
        String storeType = (String)params.get(ConfigStore.TYPE);
        if (storeType == null) {
            File file = (File) params.get(ConfigStore.FILE);
            // An InputStream alone is not enough: without TYPE, a File is needed to infer the
            // store type.
            if (file == null) {
                throw new IllegalArgumentException("Missing File param, can't determine"
                        + " store type.");
            }
            storeType = prepareParametersForFileStore(file, params);
            if (storeType == null) {
                // An unrecognised extension returns null instead of throwing.
                return null;
            }
        }

        if (storeType.equals("properties")) {
            return new PropertiesStore(params);
        }
        if (storeType.equals("xml")) {
            return new XmlStore(params);
        }
        if (storeType.equals("osgi")) {
            return new OsgiStore(params);
        }
        if (storeType.equals("inmemory")) {
            // The in-memory store ignores params.
            return new InMemoryStore();
        }
        // An unknown explicit type also returns null.
        return null;
    }

    /**
     * returns ConfigStore based on given params.
     *
     * @param params for store creation
     *
     * @return ConfigStore
     */
    public static ConfigStore getInstance(final Map<String, Object> params) {
        return FACTORY.createConfigStore(params);
    }

}
