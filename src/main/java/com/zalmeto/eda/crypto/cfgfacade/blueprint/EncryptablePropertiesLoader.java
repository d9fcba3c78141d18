package com.zalmeto.eda.crypto.cfgfacade.blueprint;

import com.zalmeto.eda.crypto.cfgfacade.props.FacadeCryptoProperties;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;

/**
 * This class is the loader of BluePrint properties. If the properties are encrypted, this class will take care of the decryption.
 * 
 * 
 */
public class EncryptablePropertiesLoader {
	private final List<File> files;

	/**
	 * Constructor for {@link EncryptablePropertiesLoader}
	 * 
	 * @param files
	 *            the files from where to read the properties.
	 */
	public EncryptablePropertiesLoader(List<File> files) {
		this.files = files;
	}

	/**
	 * Loads the specified files through {@link FacadeCryptoProperties}, which decrypts sensitive data.
	 * 
	 * If any of the files does not exist or cannot be loaded, it will throw an error.
	 * 
	 * @param props
	 *            the properties configurations.
	 * @return a map containing the properties from all the blueprint files, with the encrypted ones decrypted.
	 * @throws IOException
	 *             when any file does not exist or cannot be loaded.
	 */
	public Map<String, String> loadProperties(Properties props) throws IOException {
		final Map<String, String> propertiesMap = new HashMap<String, String>();

		// An empty list gives an empty map without creating a facade.
		if (files.isEmpty()){
			return propertiesMap;
		}

		// A single facade is reused, and its location is reset before each file is loaded.
		FacadeCryptoProperties facade = new FacadeCryptoProperties();
		for (File file: files) {
			// Checked up front so that a missing file raises an IOException naming it, instead of
			// a load error.
			if (!file.exists()){
				throw new IOException("Configuration file '"+file.getName()+"' does not exists."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			facade.setLocation(file);
			try {
				facade.load();
			} catch (ConfigurationException e) {
				throw new IOException(e);
			}
			// Entries are copied after each load. A key repeated in a later file overwrites the
			// earlier value.
			setProperties(propertiesMap, facade.getProperties());
		}
		
		return propertiesMap;
	}
	
	private void setProperties(Map<String, String> destination, Properties source){
		for (Iterator<Object> it = source.keySet().iterator(); it.hasNext();){
			// Assumes every key is a String. Any other key type fails the cast.
			String key = (String) it.next();
			destination.put(key, source.getProperty(key));
		}
	}
}
