/*
 * Jasypt handler configuration: the constructor resolves a password from one of three sources
 * chosen by jasypt.password.location, logs diagnostics against the configured file path, then
 * reads the algorithm and key obtention iteration count. createHandler builds a JASYPTHandler from
 * those three values and copies the inherited encryption flag onto it, or returns null when no
 * password is set. The setters change the values after construction, and createHandler uses
 * whatever they hold when it is called.
 */
package com.zalmeto.eda.crypto.cfgfacade;

import com.zalmeto.eda.crypto.cfgfacade.handlers.jasypt.JASYPTHandler;
import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JasyptConf
    extends HandlerConf
{
	final Logger logger = LoggerFactory.getLogger(JasyptConf.class);
    private String password;
    private String algorithm;
    private int keyObtentionIterations;
    /**
     * Depending on the location setting, this key holds the password itself, the name of an
     * environment variable or system property, or a file path.
     */
    private static final String JASYPT_PASS = "jasypt.password" ;
    private static final String JASYPT_PASS_LOCATION = "jasypt.password.location" ;
    private static final String JASYPT_ALGORITHM = "jasypt.algorithm";
    private static final String JASYPT_KEY_OBTENTION_ITERATION = "jasypt.key.obtention.iteration";
    private static final String LOCATION_INLINE = "inline";
    private static final String LOCATION_ENV_VAR = "envVar";
    private static final String LOCATION_FILE = "file";

    public JasyptConf(final Properties props)
    {
    	super(props);
    	// With null properties, password, algorithm and iteration count stay at null, null and 0,
    	// so createHandler returns null.
    	if (props == null) return;

    	// Defaults to empty, which matches no location and reaches the error branch; inline is
    	// compared case-sensitively while envVar and file ignore case, so "ENVVAR" is accepted but
    	// "Inline" is not.
    	String passwordLocation = props.getProperty(JASYPT_PASS_LOCATION, "");
    	
    	if (passwordLocation.equals(LOCATION_INLINE)) {
    		this.password = props.getProperty(JASYPT_PASS);
    	}else if (passwordLocation.equalsIgnoreCase(LOCATION_ENV_VAR)) {
    		// The environment variable wins; a system property of the same name is only read when
    		// the variable is unset.
    		this.password = System.getenv(props.getProperty(JASYPT_PASS));
    		if (this.password ==null) {
    			this.password = System.getProperty(props.getProperty(JASYPT_PASS));
    		}
    	} else if (passwordLocation.equalsIgnoreCase(LOCATION_FILE)) {
    		String passwordFileName = props.getProperty(JASYPT_PASS);
    		try {
				// A missing file name goes through the FileNotFoundException handler so it is
				// logged the same way as an absent file.
				if (passwordFileName == null) {
					throw new FileNotFoundException("Improper Security configuration. Password is null");
				}
				try (InputStream is = new FileInputStream(new File(passwordFileName))) {
					// The entire file content, decoded as UTF-8 and not trimmed, becomes the
					// password, so a trailing newline is part of it.
					this.password = IOUtils.toString(is, "UTF-8");
				}
				
			} catch (FileNotFoundException ex) {
				// Read failures are logged, not thrown; the password stays null and createHandler
				// later returns null.
				logger.error(LoggerUtilities.getMessage( "File {0} cannot be found." , passwordFileName), ex);
			} catch (IOException ex) {
				logger.error(LoggerUtilities.getMessage( "Exception reading file {0}" , passwordFileName), ex);
			} 
    	} else {
    		logger.error("Wrong password location setted.");
    	}

    	// These diagnostics run only when the configuration path property is set, and they only
    	// log; no field changes here.
    	String configuration = System.getProperty(HANDLER_DEFAULT_CONFIGURATION);
    	if(!StringUtils.isEmpty(configuration)) {
    		configuration = StrSubstitutor.replaceSystemProperties(configuration);
    		File file = new File(FileUtilities.sanitisePath(configuration));
    		// Disabled encryption is reported at debug level; enabled encryption with a missing or
    		// empty password is reported as an error, since no handler can be built then.
    		if (!isEncryptionEnabled()) {
    			try {
    				logger.debug(LoggerUtilities.getMessage("Automatic encryption is disabled. Current configuration file: {0}", file.getCanonicalPath()));
    			} catch (IOException ex) {
    				logger.debug(LoggerUtilities.getSLF4JMessage("Automatic encryption is disabled. Current configuration file: {}", configuration), ex);
    			}
    		} else if (StringUtils.isEmpty(password)) {
    			try {
    				logger.error(LoggerUtilities.getMessage( "The encryption is enabled but the password is not provisioned. Check configuration file: {0}",  file.getCanonicalPath()));
    			} catch (IOException ex) {
    				logger.error(LoggerUtilities.getSLF4JMessage("The encryption is enabled but the password is not provisioned. Check configuration file: {}", configuration), ex);
				}
    		}
    	}

        this.algorithm = props.getProperty(JASYPT_ALGORITHM);
        // parseInt throws NumberFormatException when the key is missing or not an integer, so this
        // key is required whenever props is non-null.
        this.keyObtentionIterations = Integer.parseInt(props.getProperty(JASYPT_KEY_OBTENTION_ITERATION));
    }

    @Override
    public IHandler createHandler()
    {
    	// isEmpty treats null and "" alike, and either leads to a null result.
    	if (!StringUtils.isEmpty(this.password)){
    		JASYPTHandler handler = new JASYPTHandler(this.password, this.algorithm, this.keyObtentionIterations);
    		// The handler carries the auto-encrypt flag read by HandlerConf, which
    		// FacadeCryptoProperties checks before encrypting plain values.
    		handler.setEncryptionEnabled(isEncryptionEnabled());
    		return handler;
    	}else{
    		return null;
    	}
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setPassword(final String password)
    {
        this.password = password;
    }

    public String getAlgorithm()
    {
        return this.algorithm;
    }

    public void setAlgorithm(final String algorithm)
    {
        this.algorithm = algorithm;
    }

    public int getKeyObtentionIterations()
    {
        return this.keyObtentionIterations;
    }

    public void setKeyObtentionIterations(final int keyObtentionIterations)
    {
        this.keyObtentionIterations = keyObtentionIterations;
    }
}
