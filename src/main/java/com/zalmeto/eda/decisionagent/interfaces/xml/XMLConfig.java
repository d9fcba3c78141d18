package com.zalmeto.eda.decisionagent.interfaces.xml;

import com.zalmeto.eda.framework.runtime.common.config.ConfigFile;
import com.zalmeto.eda.framework.runtime.common.config.ConfigFileLoader;

/**
 * Final class for configuration settings of the XML interface.
 */
public final class XMLConfig
{
    /** The XML configuration file name. */
    private static final String XML_CONFIG_FILE = "xmlinterface.properties";
    /** The configuration file. */
    private static final ConfigFile XML_CONFIG = ConfigFileLoader.makeConfigFile(XML_CONFIG_FILE);
    /**
     * Private constructor to avoid instantiations.
     *  
     * @throws IllegalAccessException
     *             Always thrown from this constructor.
     */
    private XMLConfig() throws IllegalAccessException
    {
        // Throws even when called through reflection, so this class is only ever used through its
        // static accessor.
        throw new IllegalAccessException("Illegal access to construct a XMLConfig instance.");
    }
  
    /**
     * Returns the configuration accessor.
     *  
     * @return The configuration accessor.
     */
    public static ConfigFile getXMLConfigFile()
    {
        // Returns the single instance loaded from "xmlinterface.properties" at class
        // initialization. All callers share it.
        return XML_CONFIG;
    }
}
