/*
 * Abstract base for handler configurations: the constructor reads from a Properties set whether
 * automatic encryption is on, and each subclass turns its settings into an IHandler through
 * createHandler. The static getDefaultConf methods build such a Properties set. The no-argument
 * form picks a file from the com.zalmeto.eda.crypto.cfgfacade.config system property, or a
 * relative conf path when the static test flag is set. When no such regular file exists it falls
 * back to a classpath resource, and either way it hands the stream to the stream form for parsing.
 * The test flag is static, so every instance and caller shares it.
 */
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

public abstract class HandlerConf
{
	private static final Logger logger = LoggerFactory.getLogger(HandlerConf.class);

	@Deprecated	   
    public static final String HANDLER_TYPE = "handler.type";
    public static final String CRYPTO_HANDLER = "crypto.cfgfacade.handler";
    /**
     * Key read by the constructor to decide whether values are encrypted automatically.
     */
    public static final String CRYPTO_ENCRYPT = "crypto.cfgfacade.autoencrypt";
    /**
     * Name of the system property holding the configuration file path; getDefaultConf, JasyptConf
     * and FacadeCryptoProperties all read it.
     */
    public static final String HANDLER_DEFAULT_CONFIGURATION = "com.zalmeto.eda.crypto.cfgfacade.config";

    /**
     * Consulted by getDefaultConf only when the system property is absent; setTest and isTest read
     * and write it.
     */
    private static boolean TEST = false;
    private boolean encryptionEnabled;

    public HandlerConf(final Properties props)
    {
    	super();
    	this.encryptionEnabled = false;
    	// Null properties leave encryption disabled instead of failing.
    	if (props == null) return;
    	// parseBoolean gives false for a missing key, so an absent setting means disabled; "TRUE"
    	// gives true, "yes" gives false.
    	this.encryptionEnabled = Boolean.parseBoolean(props.getProperty(CRYPTO_ENCRYPT));
    }

    public boolean isEncryptionEnabled()
    {
    	return this.encryptionEnabled;
    }
    
    public static Properties getDefaultConf()
        throws ConfigurationException
    {
    	//try to find a config file based on the "com.zalmeto.eda.crypto.cfgfacade.config" system property
    	File confFile = null;
    	String configuration = System.getProperty(HANDLER_DEFAULT_CONFIGURATION);
    	if (configuration != null){//check if the file is in example "%OSGI_CONFIGURATION_DIR%/com.zalmeto.eda.crypto.cfgfacade.properties"
    		// ${name} placeholders are replaced with system property values before the File is
    		// built; a placeholder with no matching property stays as written.
    		configuration = StrSubstitutor.replaceSystemProperties(configuration);
    		confFile = new File(configuration);
    	} else if (TEST){
    		confFile = new File("conf/com.zalmeto.eda.crypto.cfgfacade.properties");
    	}
       
    	// A missing path or a directory falls through to the else branch, which warns and uses the
    	// bundled defaults rather than failing.
    	if (confFile != null && confFile.exists() && confFile.isFile()) { //try and load
   			// The stream is closed after parsing, and both IO failures are wrapped so callers deal
   			// with the single ConfigurationException type.
   			try (FileInputStream in = new FileInputStream(confFile)) {
    			return getDefaultConf(in);
    		} catch (FileNotFoundException fnfe) {
    			throw new ConfigurationException(fnfe);
    		} catch (IOException ioe) {
    			throw new ConfigurationException(ioe);
    		}
    	} else {
    		// Only warns when a path was configured; in test mode with no property, configuration
    		// is null and the fallback happens silently.
    		if(!StringUtils.isEmpty(configuration)) {
    			try {
    				// getCanonicalPath can throw IOException, in which case the raw configured
    				// string is logged instead.
    				File file = new File(FileUtilities.sanitisePath(configuration));
    				logger.warn(LoggerUtilities.getMessage("Configuration file for sensitive data encryption cannot be found in {0}. Default configuration is used.", file.getCanonicalPath()));
    			} catch (IOException ex) {
    				logger.warn(LoggerUtilities.getSLF4JMessage("Configuration file for sensitive data encryption cannot be found in {}. Default configuration is used.", configuration), ex);
    			}
    		}
    		//if the file was not found, load the default one
    		try (InputStream in = HandlerConf.class.getResourceAsStream("/conf/com.zalmeto.eda.crypto.cfgfacade.properties")) {
    			return getDefaultConf(in);
    		} catch (IOException ioe) {
    			throw new ConfigurationException(ioe);
    		}
    	}
    }

    public static Properties getDefaultConf(final InputStream inputStream)
        throws ConfigurationException
    {
        // Parses into a fresh PropertiesConfiguration, so the result holds only this stream's
        // entries, then copies them into a plain Properties object.
        PropertiesConfiguration props = new PropertiesConfiguration();
        props.load(inputStream);

        return ConfigurationConverter.getProperties(props);
    }

    /**
     * JasyptConf returns null here when no password was resolved, so callers must allow for a null
     * handler.
     */
    public abstract IHandler createHandler();

    public static void setTest(boolean test) {
        HandlerConf.TEST = test;
    }
    
    public static boolean isTest() {
        return HandlerConf.TEST;
    }
}
