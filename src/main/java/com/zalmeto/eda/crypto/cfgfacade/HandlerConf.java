package com.zalmeto.eda.crypto.cfgfacade;

import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationConverter;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a configuration for an Encryption Handler.
 */
public abstract class HandlerConf{
    private static final Logger logger = LoggerFactory.getLogger(HandlerConf.class);

    /**
     * Property to define the fully qualified class name of the used {@link IHandler}.
     * @deprecated Use {@link #CRYPTO_HANDLER} instead.
     */
    @Deprecated
    public final static String HANDLER_TYPE = "handler.type"; //$NON-NLS-1$
    public final static String CRYPTO_HANDLER = "crypto.cfgfacade.handler"; //$NON-NLS-1$
    
    public final static String CRYPTO_ENCRYPT = "crypto.cfgfacade.autoencrypt"; //$NON-NLS-1$
    /**
     * Static, so it applies to every configuration in the JVM. When true and no location system
     * property is set, getDefaultConf reads a path relative to the working directory.
     */
    private static boolean TEST = false;
    private boolean encryptionEnabled = false;
    public final static String HANDLER_DEFAULT_CONFIGURATION = "com.zalmeto.eda.crypto.cfgfacade.config"; //$NON-NLS-1$

    /**
     * Constructs a Configuration based on the specified properties
     *
     * @param props the properties. Can be <code>null</code>.
     */
    public HandlerConf(Properties props){
    	// With no properties, encryption stays disabled.
    	if (props == null){
    		return;
    	}
    	
    	// parseBoolean gives false for a missing value or anything but "true" (any case), so
    	// encryption is only on when explicitly enabled.
    	encryptionEnabled = Boolean.parseBoolean(props.getProperty(CRYPTO_ENCRYPT));
    }

    /**
     * @return Returns <code>true</code> if Encryption is enabled; <code>false</code> otherwise.
     */
    public boolean isEncryptionEnabled(){
        return encryptionEnabled;
    }

	/**
	 * Loads the default configuration. 
	 * Default configuration is loaded depending on the system property
	 * <code>HandlerConf#HANDLER_DEFAULT_CONFIGURATION</code>. If this system property is set
	 * properties in that location are loaded. If not a default configuration
	 * is returned.
	 * A warning is shown if a configuration was set in system property but a configuration file
	 * cannot be found in that location.
	 * @return the default configuration
	 * @throws ConfigurationException
	 *             if an error occurs while loading the properties
	 */
	public static Properties getDefaultConf() throws ConfigurationException {
		File confFile = null;
		String configuration = System.getProperty(HANDLER_DEFAULT_CONFIGURATION);
		if (configuration != null) {
			// Any ${...} system property references in the location are expanded before the path
			// is used.
			configuration = StrSubstitutor.replaceSystemProperties(configuration);
			confFile = new File(configuration);
		} else {
			if (TEST) {
				confFile = new File(
						"conf/com.zalmeto.eda.crypto.cfgfacade.properties"); //$NON-NLS-1$
			}
		}

		// The location must be an existing regular file. A directory or a missing path falls
		// through to the bundled classpath defaults.
		if (confFile != null && confFile.exists() && confFile.isFile()) {
			try {
				InputStream in = new FileInputStream(confFile);
				try {
					return getDefaultConf(in);
				} finally {
					in.close();
				}
			} catch (FileNotFoundException fnfe) {
				throw new ConfigurationException(fnfe);
			} catch (IOException ioe) {
				throw new ConfigurationException(ioe);
			}
		} else {
			// A warning is logged only when a location was actually given. The TEST fallback path
			// leaves configuration null, so no warning is logged for it.
			if (!StringUtils.isEmpty(configuration)) {
				try {
					// The sanitised path is used only for the message. If resolving the canonical
					// path fails, the raw string is logged instead.
					File file = new File(
							FileUtilities.sanitisePath(configuration));
					logger.warn(LoggerUtilities.getMessage(
							"Configuration file for sensitive data encryption cannot be found in {0}. Default configuration is used.", new Object[]{file.getCanonicalPath()})); //$NON-NLS-1$
				} catch (IOException ioe) {
					logger.warn(LoggerUtilities.getSLF4JMessage(
							"Configuration file for sensitive data encryption cannot be found in {}. Default configuration is used.", new Object[]{configuration}), ioe); //$NON-NLS-1$
				}
			}
		}

		// Last resort is the properties file bundled on the classpath.
		try (InputStream in = HandlerConf.class.getResourceAsStream("/conf/com.zalmeto.eda.crypto.cfgfacade.properties")) { //$NON-NLS-1$
			return getDefaultConf(in);
		} catch (IOException ioe) {
			throw new ConfigurationException(ioe);
		}

	}

    /**
	 * Returns a Properties taken from an InputStream
	 * 
	 * @param inputStream
	 *            the resource.
	 * @return an instance of {@link Properties} containing the properties from an InputStream.
	 * @throws ConfigurationException if an error occurs while loading the properties
	 */
    public static Properties getDefaultConf(InputStream inputStream) throws ConfigurationException {
    	PropertiesConfiguration props = new PropertiesConfiguration();
    	props.load(inputStream);
    	
        return ConfigurationConverter.getProperties(props);
    }

	public abstract IHandler createHandler();

    public static void setTest(boolean test) {
    	TEST = test;
    }
    
    public static boolean isTest() {
    	return TEST;
    }
}
