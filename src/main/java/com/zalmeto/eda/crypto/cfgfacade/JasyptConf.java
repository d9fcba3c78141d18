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

/**
 * This class represents a Jasypt configuration.
 */
public class JasyptConf extends HandlerConf {
	final Logger logger = LoggerFactory.getLogger(JasyptConf.class);

	private char password[];
	private String algorithm;
	private int keyObtentionIterations;

	private static final String JASYPT_PASS = "jasypt.password";
	private static final String JASYPT_PASS_LOCATION = "jasypt.password.location";
	private static final String JASYPT_ALGORITHM = "jasypt.algorithm";
	private static final String JASYPT_KEY_OBTENTION_ITERATION = "jasypt.key.obtention.iteration";
	private static final String LOCATION_INLINE = "inline";
	private static final String LOCATION_ENV_VAR = "envVar";
	private static final String LOCATION_FILE = "file";

	/**
	 * Constructs a JasyptConf based on the specified properties
	 *
	 * @param props
	 *            the properties. Can be <code>null</code>.
	 */
	public JasyptConf(Properties props) {
		// The superclass reads the auto-encrypt flag first. checkHandlerDefaultConfiguration
		// depends on it.
		super(props);
		
		if (props == null) {
			return;
		}

		setPassword(props);
		// Must run after setPassword, because it reports an enabled configuration that has no
		// password.
		checkHandlerDefaultConfiguration();
		algorithm = props.getProperty(JASYPT_ALGORITHM);
		// The iteration count is required. A missing or non-numeric value makes construction fail
		// with NumberFormatException.
		keyObtentionIterations = Integer.parseInt(props.getProperty(JASYPT_KEY_OBTENTION_ITERATION));
	}

	/* when a default configuration file is set, logs whether encryption is disabled
	 * or enabled without a provisioned password
	 */
	private void checkHandlerDefaultConfiguration() {
		String configuration = System.getProperty(JasyptConf.HANDLER_DEFAULT_CONFIGURATION);
		if (!StringUtils.isEmpty(configuration)) {
			configuration = StrSubstitutor.replaceSystemProperties(configuration);
			File file = new File(FileUtilities.sanitisePath(configuration));
			if (!isEncryptionEnabled()) {
				try {
					logger.debug(LoggerUtilities.getMessage(
							"Automatic encryption is disabled. Current configuration file: {0}", //$NON-NLS-1$
							new Object[]{file.getCanonicalPath()}));
				} catch (IOException ioe) {
					logger.debug(LoggerUtilities.getSLF4JMessage(
							"Automatic encryption is disabled. Current configuration file: {}", //$NON-NLS-1$
							new Object[]{configuration}), ioe);
				}
			} else {
				if (password == null || password.length == 0) {
					try {
						logger.error(LoggerUtilities.getMessage(
								"The encryption is enabled but the password is not provisioned. Check configuration file: {0}", //$NON-NLS-1$
								new Object[]{file.getCanonicalPath()}));
					} catch (IOException ioe) {
						logger.error(LoggerUtilities.getSLF4JMessage(
								"The encryption is enabled but the password is not provisioned. Check configuration file: {}", //$NON-NLS-1$
								new Object[]{configuration}), ioe);
					}
				}
			}
		}
	}

	private void setPassword(Properties props) {
		String passLocation = props.getProperty(JASYPT_PASS_LOCATION, "");
		// A missing jasypt.password.location counts as a wrong one. "inline" must match exactly,
		// while "envVar" and "file" ignore case.
		if (passLocation.equals(LOCATION_INLINE)) {
			// A missing inline password leaves password null, so createHandler returns null.
			password = props.getProperty(JASYPT_PASS) != null ? props.getProperty(JASYPT_PASS).toCharArray() : null;
		} else if (passLocation.equalsIgnoreCase(LOCATION_ENV_VAR)) {
			setPasswordFromLocalEnv(props);
		} else if (passLocation.equalsIgnoreCase(LOCATION_FILE)) {
			setPasswordFromFile(props);
		} else {
			// An unknown location leaves password null rather than failing construction.
			logger.error("Wrong password location setted.");
		}
	}

	private void setPasswordFromLocalEnv(Properties props) {
		// In this mode jasypt.password holds the name of a variable, not the password. The
		// environment is checked first, then JVM system properties.
		password = System.getenv(props.getProperty(JASYPT_PASS)) != null
				? System.getenv(props.getProperty(JASYPT_PASS)).toCharArray()
				: null;
		if (password == null) {
			password = System.getProperty(props.getProperty(JASYPT_PASS)) != null
					? System.getProperty(props.getProperty(JASYPT_PASS)).toCharArray()
					: null;
		}
	}

	private void setPasswordFromFile(Properties props) {
		// In this mode jasypt.password is a file path.
		String passwordFileName = props.getProperty(JASYPT_PASS);
		try {
			if (passwordFileName == null) {
				// Routed to the FileNotFoundException handler, so a missing path is logged and
				// password stays null.
				throw new FileNotFoundException("Improper Security configuration. Password is null");
			}

			try (InputStream is = new FileInputStream(new File(passwordFileName))) {
				// The whole file is the password, including any trailing newline.
				password = IOUtils.toCharArray(is, "UTF-8");
			}
		} catch (FileNotFoundException e) {
			logger.error(LoggerUtilities.getMessage("File {0} cannot be found.", new Object[]{passwordFileName}), e);
		} catch (IOException e) {
			logger.error(LoggerUtilities.getMessage("Exception reading file {0}", new Object[]{passwordFileName}), e);
		}

	}

	/**
	 * Creates an instance of {@link IHandler}.
	 *
	 * If the password of the configuration is null or an empty string a null IHandler is returned.
	 */
	@Override
	public IHandler createHandler() {
		// A handler is only built with a non-empty password. Otherwise callers get null and must
		// check for it.
		if (password != null && password.length > 0) {
			JASYPTHandler handler = new JASYPTHandler(new String(password), algorithm, keyObtentionIterations);
			// The handler takes its enabled flag from this configuration's auto-encrypt setting.
			handler.setEncryptionEnabled(isEncryptionEnabled());
			return handler;
		}
		
		return null;
	}

	/**
	 * Returns the value of password
	 * 
	 * @return the value that has been set
	 * @see #password
	 */
	public String getPassword() {
		// A new String is built on each call.
		return password != null ? new String(password) : null;
	}

	/**
	 * Sets the value of password
	 *
	 * @param password
	 *            the value to set
	 * @see #password
	 */
	public void setPassword(String password) {
		// The argument must not be null.
		this.password = password.toCharArray();
	}

	/**
	 * Returns the value of algorithm
	 * 
	 * @return the value that has been set
	 * @see #algorithm
	 */
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Sets the value of algorithm
	 *
	 * @param algorithm
	 *            the value to set
	 * @see #algorithm
	 */
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Returns the value of keyObtentionIterations
	 * 
	 * @return the value that has been set
	 * @see #keyObtentionIterations
	 */
	public int getKeyObtentionIterations() {
		return keyObtentionIterations;
	}

	/**
	 * Sets the value of keyObtentionIterations
	 *
	 * @param keyObtentionIterations
	 *            the value to set
	 * @see #keyObtentionIterations
	 */
	public void setKeyObtentionIterations(int keyObtentionIterations) {
		this.keyObtentionIterations = keyObtentionIterations;
	}
}
