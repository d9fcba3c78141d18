package com.zalmeto.eda.crypto.cfgfacade.blueprint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class returns the Blueprint encryptable properties.
 * 
 */
public class EncryptablePropertiesFactoryBean {

    /**
     * Creates an EncryptablePropertiesFactoryBean
     */
    public EncryptablePropertiesFactoryBean() {
    }
    
    public Map<String, String> getEncryptableProperties(List<File> files) throws IOException {
		return loadProperties(files);
	}

	/**
	 * Loads the BluePrint properties. If the properties are encrypted, this method will take care of the decryption of them.
	 * 
	 * See {@link EncryptablePropertiesLoader}. 
	 * @param files a list of blueprint files
	 * @return the loaded properties
	 * @throws IOException in case there's any problem. See {@link EncryptablePropertiesLoader#loadProperties(Properties)}
	 */
	public Map<String, String> loadProperties(List<File> files) throws IOException {
        Properties properties = new Properties();

        // When several files define the same key, the later file wins.
        for (File file : files) {
            try (InputStream inputStream = new FileInputStream(file)) {
                properties.load(inputStream);
            } catch (Exception ex) {
                throw new IOException(ex);
            }
        }

        // The loader reads the same files again through the crypto facade, so the returned values
        // are the decrypted ones.
        final EncryptablePropertiesLoader loader = new EncryptablePropertiesLoader(files);

        return loader.loadProperties(properties);
	}
}
