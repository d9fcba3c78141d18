package com.zalmeto.eda.crypto.cfgfacade;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;

/**
 * This interface should be implemented by every class which wants to be used as facade for properties.
 */
public interface ConfigurationFacade{ 
	
	/**
	 * Returns the loaded properties
	 */
	public Properties getProperties();
	
	/**
	 * Gets an InputStream whose contents are the encryption properties.
	 * @throws ConfigurationException 
	 */
	public InputStream getInputStream() throws ConfigurationException;	
}
