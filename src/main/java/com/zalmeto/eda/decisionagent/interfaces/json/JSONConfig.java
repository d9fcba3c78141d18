package com.zalmeto.eda.decisionagent.interfaces.json;

import com.zalmeto.eda.framework.runtime.common.config.ConfigFile;
import com.zalmeto.eda.framework.runtime.common.config.ConfigFileLoader;

/**
 * Holder of the configuration files for the JSON Platform. The properties are
 * read from file jsoninterface.properties and jacksonjsonconfig.properties in the class loader path
 * The properties will be used for the JSON document to be input into the interface
 *
 */
public final class JSONConfig {
	
	/**
     * Json config file name.
     */
    private static final String JSON_CONFIG_FILE = "jsoninterface.properties";
    /**
     * JSON Jackson properties config file name.
     */
    private static final String JACKSON_CONFIG_FILE = "jacksonjsonconfig.properties";
    /**
     * The JSON config instance.
     */
    private static final ConfigFile JSON_CONFIG =
        ConfigFileLoader.makeConfigFile(JSON_CONFIG_FILE);
    /**
     * The JSON Jackson properties config instance.
     */
    private static final ConfigFile JACKSON_CONFIG =
        ConfigFileLoader.makeConfigFile(JACKSON_CONFIG_FILE);
	
    /**
     * Private Constructor to prevent instantiation.
     * @throws IllegalAccessException If accessed
     */
	private JSONConfig() throws IllegalAccessException {
		// Throwing here also stops instances being created through reflection that overrides the
		// private access.
		throw new IllegalAccessException("Illegal access to"
				+ " construct a JSONConfig instance.");
	}

    /**
     * Return config instance.
     * @return The config file instance.
     */
    public static ConfigFile getJsonConfigFile() {
        // The same instance is returned on every call. It is loaded once, when this class is first
        // initialised.
        return JSON_CONFIG;
    }
    
    /**
     * Return JACKSON JSON config instance.
     * @return The config file instance.
     */
    public static ConfigFile getJacksonConfigFile() {
        // JackJSONConfigReader takes its parser and generator settings from this instance, and
        // reads them only once.
        return JACKSON_CONFIG;
    }

}
