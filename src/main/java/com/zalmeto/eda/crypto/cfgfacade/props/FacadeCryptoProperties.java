/*
 * Loads a configuration through a ConfigStore picked by ConfigStoreFactory from a parameter map (a
 * file, an input stream with a type, or an OSGi ConfigurationAdmin service pid), then
 * post-processes it in place. After each load, %NAME% values become ${env:NAME} and ENC(...)
 * values are decrypted with the handler named in the configuration. Values of sensitive keys are
 * then encrypted with the default handler, the store is written back if anything changed, the
 * values are decrypted again for in-memory use, and listed keys are copied into Security and
 * System properties. The fields store, encryptedKeys and alreadyEncryptedKeys carry state between
 * these steps. getConfig is null until a load succeeds, so the accessor methods need a load first.
 */
package com.zalmeto.eda.crypto.cfgfacade.props;

import com.zalmeto.eda.crypto.cfgfacade.ConfigurationFacade;
import com.zalmeto.eda.crypto.cfgfacade.HandlerConf;
import com.zalmeto.eda.crypto.cfgfacade.IHandler;
import com.zalmeto.eda.crypto.cfgfacade.store.ConfigStore;
import com.zalmeto.eda.crypto.cfgfacade.store.ConfigStoreFactory;
import com.zalmeto.eda.crypto.cfgfacade.storeimpl.PropertiesStore;
import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationConverter;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.jasypt.exceptions.EncryptionInitializationException;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.ComponentConstants;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Modified;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class FacadeCryptoProperties.
 */
@Component(name = FacadeCryptoProperties.FACADE_CRYPTO_PID, immediate = true)
public class FacadeCryptoProperties implements ConfigurationFacade {
	
    /**
	 * Constant FACADE_CRYPTO_PID.
	 */
	public static final String FACADE_CRYPTO_PID = "com.eda.crypto"; 
    
	/**
	 * Field logger.
	 */
	final Logger logger = LoggerFactory.getLogger(FacadeCryptoProperties.class);
	
	/**
	 * Constant SKIP_PROPERTIES_CONFIGADMIN.
	 */
	private static final String SKIP_PROPERTIES_CONFIGADMIN = "felix.fileinstall.filename";
	
	/**
	 * Constant ENCRYPTED_VALUE_PREFIX.
	 */
	private static final String ENCRYPTED_VALUE_PREFIX = "ENC(";
	
	/**
	 * Constant ENCRYPTED_VALUE_SUFFIX.
	 */
	private static final String ENCRYPTED_VALUE_SUFFIX = ")";
	
	/**
	 * Field location.
	 */
	private File location;
	
	/**
	 * Field store.
	 */
	private ConfigStore store;
	
	/**
	 * Field handlerConf.
	 */
	private HandlerConf handlerConf;
	
	/**
	 * Field alreadyEncryptedKeys.
	 */
	private Set<String> alreadyEncryptedKeys = new HashSet<String>();
	
	/**
	 * Field encryptedKeys.
	 */
	private Set<String> encryptedKeys = new HashSet<String>();

	/**
	 * Constructor for FacadeCryptoProperties.
	 */
	public FacadeCryptoProperties() {
	}

	/**
	 * Constructor for FacadeCryptoProperties.
	 * @param handlerConf HandlerConf
	 */
	public FacadeCryptoProperties(HandlerConf handlerConf) {
		// When set, handlerConf is passed to HandlerFactory for both the decrypt and the encrypt
		// handler; when null, the factory's no-configuration variants are used.
		this.handlerConf = handlerConf;
	}

	/**
	 * Method getProperties.
	 * @return Properties
	 */
	public Properties getProperties() {
		// getConfig is null until a load has set store, so this needs a prior successful load.
		return ConfigurationConverter.getProperties(getConfig());
	}
	
	/**
	 * Method getInputStream.
	 * @return InputStream
	 * @throws ConfigurationException
	 */
	public InputStream getInputStream() throws ConfigurationException {
		// store is assigned only by load(Map), so calling this before any load dereferences null.
		return store.getAsInputStream();
	}
	
	/**
	 * Method activate.
	 * @param context ComponentContext
	 * @throws ConfigurationException
	 */
	@Activate
	protected void activate(ComponentContext context) throws ConfigurationException {
		// The boolean result is dropped here, so a missing service pid or ConfigurationAdmin
		// leaves the component active with no store.
		loadFromOsgi(context);
	}
	
	/**
	 * Method modified.
	 * @param context ComponentContext
	 */
	@Modified
    protected void modified(ComponentContext context) {}

	/**
	 * Method load.
	 * @return boolean
	 * @throws ConfigurationException
	 */
	public boolean load() throws ConfigurationException {
		// Uses the File given to setLocation; a null location is rejected by load(File) with a
		// ConfigurationException.
		return load(getLocation());
	}
	
	/**
	 * Method load.
	 * @param file File
	 * @return boolean
	 * @throws ConfigurationException
	 */
	public boolean load(File file) throws ConfigurationException {
		if (file == null) {
			throw new ConfigurationException("There is no Location set");
		} else if (!file.exists()) {
			// A missing file is not an error: it returns false and leaves the previous store and
			// key sets untouched.
			return false;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("java.io.File", file);
		return load(params);
	}
	
	/**
	 * Method load.
	 * @param is InputStream
	 * @param fileType String
	 * @return boolean
	 * @throws ConfigurationException
	 */
	public boolean load(InputStream is, String fileType) throws ConfigurationException {
		if (is == null) {
			throw new ConfigurationException("The InputStream is null.");
		} else if (fileType == null) {
			throw new ConfigurationException("File type cannot be null.");
		}
		// A stream carries no file name, so "config:type" tells the factory which format to parse.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("config:type", fileType);
		params.put("java.io.InputStream", is);
		return load(params);
	}
	
	/**
	 * Method loadFromOsgi.
	 * @param componentContext ComponentContext
	 * @return boolean
	 * @throws ConfigurationException
	 */
	public boolean loadFromOsgi(ComponentContext componentContext) throws ConfigurationException {
		// The component properties hold service.pid only when a configuration exists for the
		// component; without one, this logs the component name and gives up.
		Object servicePid = componentContext.getProperties().get(Constants.SERVICE_PID);
		if (servicePid == null) {
			Object componentName = componentContext.getProperties().get(ComponentConstants.COMPONENT_NAME);
			logger.error("Missing '{}' property for component '{}' - maybe the configuration file for the service is missing.", 
					Constants.SERVICE_PID, componentName);
			return false;
		}
		BundleContext bundleContext = componentContext.getBundleContext();
		ServiceReference ref = bundleContext.getServiceReference(ConfigurationAdmin.class.getName());
		if (ref == null) {
			logger.debug("No configAdmin, cannot load properties");
			return false;
		}
		// The service is fetched here and passed on to the store; this class never ungets it.
		ConfigurationAdmin configAdmin = (ConfigurationAdmin)bundleContext.getService(ref);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org.osgi.service.cm.ConfigurationAdmin", configAdmin);
		params.put("osgi:servicePid", servicePid);
		params.put("config:type", "osgi");
		return load(params);
	}

	/**
	 * Method load.
	 * @param params Map<String,Object>
	 * @return boolean
	 * @throws ConfigurationException
	 */
	public boolean load(Map<String, Object> params) throws ConfigurationException {
		// Each call replaces store. Clearing the new store's config before load ensures only
		// entries read now are present.
		store = ConfigStoreFactory.getInstance(params);
		store.getConfig().clear();
		store.load();
		// Reset so that decryptConfiguration records only keys found encrypted in this source.
		// encryptedKeys is not cleared, so sensitive keys from earlier loads or setSensitiveKeys
		// remain.
		alreadyEncryptedKeys.clear();
		afterLoadProperties();
		return true;
	}
	
	/**
	 * Method afterLoadProperties.
	 * @throws ConfigurationException
	 */
	private void afterLoadProperties() throws ConfigurationException {
		// The order matters: percent rewrite, decrypt with the recorded handler, collect sensitive
		// keys, encrypt with the default handler, store if changed, decrypt again, then export.
		boolean modified = false;
		if (correctValuesWithPercent()) {
			modified = true;
		}

		IHandler decryptHandler = createDecryptHandler();
		IHandler encryptHandler = createEncryptHandler();

		if (decryptHandler != null) {
			// Besides decrypting in place, this records every key that held an ENC(...) value in
			// alreadyEncryptedKeys. encryptValue uses that record to re-encrypt those keys even
			// when the encrypt handler has encryption disabled.
			decryptConfiguration(decryptHandler);
		}
		
		// The list stored under the store's encrypted-properties key is matched against existing
		// keys, with a trailing * as a prefix wildcard. For example, "db.*, user" with keys
		// db.pass, db.url and user yields all three.
		Set<String> keysToEncrypt = getKeysToExport(getString(store.getEncryptedPropertiesKey()));
		for (String key : keysToEncrypt) {
			key = StringUtils.trim(key);
			if (key != null && !key.isEmpty()) {
				encryptedKeys.add(key);
			}
		}
		// Keys that arrived encrypted also count as sensitive, so they are encrypted again when
		// written.
		encryptedKeys.addAll(alreadyEncryptedKeys);

		// When the decrypt handler equals the encrypt handler (JASYPTHandler tests this by
		// round-tripping a sample string), re-encrypting old keys is not reported as a change.
		// When the handlers differ, the record is cleared, so those keys count as newly encrypted
		// and force a store.
		if (decryptHandler == null || !decryptHandler.equals(encryptHandler)) {
			alreadyEncryptedKeys.clear();
		}

		if (encryptConfiguration(encryptHandler)) {
			modified = true;
		}
		if (modified) {
			// The store is written only when a percent rewrite or a new encryption happened.
			store.store();
		}

		// Encryption left ciphertext in memory, so values are decrypted again with the encrypt
		// handler; callers of getString then see plain text.
		decryptConfiguration(encryptHandler);
		// Security runs first but skips keys that are also in the system list, so a key named in
		// both lists ends up only in System properties.
		exposeSecurityProperties();
		exposeSystemProperties();
	}
	
	/**
	 * Method createDecryptHandler.
	 * @return IHandler
	 * @throws ConfigurationException
	 */
	private IHandler createDecryptHandler() throws ConfigurationException {
		// The handler type is whatever addHandlerTypeToFile wrote on an earlier run. If it is
		// absent, no decrypt handler exists and any ENC(...) value stays encrypted.
		String type = getConfig().getString(store.getHandlerKey());
		if (type == null) {
			return null;
		}
		IHandler handler;
		if (handlerConf == null) {
			handler = HandlerFactory.getInstance(type);
		} else {
			handler = HandlerFactory.getInstance(handlerConf, type);
		}
		return handler;
	}

	/**
	 * Method createEncryptHandler.
	 * @return IHandler
	 * @throws ConfigurationException
	 */
	private IHandler createEncryptHandler() throws ConfigurationException {
		IHandler handler;
		if (handlerConf == null) {
			// The factory may supply no handler; encryptConfiguration and store both check for
			// null.
			handler = HandlerFactory.getInstance();
		} else {
			handler = HandlerFactory.getInstance(handlerConf);
		}
		return handler;
	}

	/**
	 * Method encryptConfiguration.
	 * @param handler IHandler
	 * @return boolean
	 */
	private boolean encryptConfiguration(IHandler handler) {
		if (handler == null) {
			return false;
		}
		boolean hasEncryptedValues = false;
		// Only top-level keys in encryptedKeys qualify. Each is expanded by store.getIndexedKeys,
		// and every resulting key is encrypted separately.
		Iterator<String> keys = getConfig().getKeys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (encryptedKeys.contains(key)) {
				List<String> indexedKeys = store.getIndexedKeys(key);
				for (String indexedKey : indexedKeys) {
					boolean isEncryptedValue = false;
					try {
						isEncryptedValue = encryptValue(indexedKey, handler);
					} catch (EncryptionInitializationException | EncryptionOperationNotPossibleException ex) {
						logger.error("An unexpected error occurred. The value cannot be encrypted.", ex);
					}
					if (isEncryptedValue) {
						hasEncryptedValues = true;
					}
				}
			}
		}
		// The handler type is written only when something was newly encrypted, so the next load
		// knows which handler to decrypt with.
		addPropertyIfHasEncValues(handler, hasEncryptedValues);
		return hasEncryptedValues;
	}

	/**
	 * Method addPropertyIfHasEncValues.
	 * @param handler IHandler
	 * @param hasEncryptedValues boolean
	 */
	private void addPropertyIfHasEncValues(IHandler handler, boolean hasEncryptedValues) {
		if (hasEncryptedValues) {
			addHandlerTypeToFile(handler);
		}
	}

	/**
	 * Method encryptValue.
	 * @param indexedKey String
	 * @param handler IHandler
	 * @return boolean
	 */
	private boolean encryptValue(String indexedKey, IHandler handler) {
		boolean isEncryptedValue = false;
		String value = getConfig().getString(indexedKey);
		// Values already in ENC(...) form are skipped. The cases are: a plain value with the
		// handler enabled is encrypted and returns true; a previously encrypted key with the
		// handler disabled is re-encrypted but returns false; a plain value with the handler
		// disabled and no earlier encryption is left unchanged and returns false.
		if (!isEncryptedValue(value) && (handler.isEncryptionEnabled() || alreadyEncryptedKeys.contains(indexedKey))) {
			setProperty(indexedKey, encrypt(value, handler));
			if (!alreadyEncryptedKeys.contains(indexedKey)) {
				isEncryptedValue = true;
			}
		}
		return isEncryptedValue;
	}

	/**
	 * Method decryptConfiguration.
	 * @param handler IHandler
	 */
	private void decryptConfiguration(IHandler handler) {
		// Every key is walked, not only the sensitive ones, so any ENC(...) value is decrypted
		// wherever it appears.
		Iterator<String> keys = getConfig().getKeys();
		while (keys.hasNext()) {
			String key = keys.next();
			List<String> indexedKeys = store.getIndexedKeys(key);
			for (String indexedKey : indexedKeys) {
				String value = getConfig().getString(indexedKey);
				if (isEncryptedValue(value)) {
					if (handler == null) {
						missingHandlerConfig(System.getProperty("com.zalmeto.eda.crypto.cfgfacade.config"));
						// With no handler, one message is logged and the whole pass stops, so the
						// remaining ENC(...) values stay encrypted.
						return;
					}
					try {
						getConfig().setProperty(indexedKey, decrypt(value, handler));
					} catch (EncryptionInitializationException | EncryptionOperationNotPossibleException ex) {
						logger.error("An unexpected error occurred. The value cannot be decrypted.", ex);
					}
					// The key is recorded even when decryption failed; its value then stays in
					// ENC(...) form while still counting as already encrypted.
					alreadyEncryptedKeys.add(indexedKey);
				}
			}
		}
	}

	/**
	 * Method missingHandlerConfig.
	 * @param configuration String
	 */
	private void missingHandlerConfig(String configuration) {
		if (configuration == null) {
			logger.error("Encrypted values cannot be decrypted. Missing configuration file.");
		} else {
			// ${...} system-property references in the path are expanded before sanitising. The
			// canonical path is logged when it can be resolved, otherwise the raw string.
			configuration = StrSubstitutor.replaceSystemProperties(configuration);
			try {
				File file = new File(FileUtilities.sanitisePath(configuration));
				// Encrypted values cannot be decrypted. Check configuration file: {}
				logger.error(LoggerUtilities.getSLF4JMessage("Encrypted values cannot be decrypted. Check configuration file: {}", new Object[]{file.getCanonicalPath()}));
			} catch (IOException ex) {
				// Encrypted values cannot be decrypted. Check configuration file: {}
				logger.error(LoggerUtilities.getSLF4JMessage("Encrypted values cannot be decrypted. Check configuration file: {}", new Object[]{configuration}), ex);
			}
		}
	}

	/**
	 * Method exposeSecurityProperties.
	 */
	private void exposeSecurityProperties() {
		Set<String> systemProperties = getKeysToExport(getString(store.getSystemPropertiesKey()));
		Set<String> securityProperties = getKeysToExport(getString(store.getSecurityPropertiesKey()));

		for (String key : securityProperties) {
			if (systemProperties.contains(key)) {
				continue;
			}
			String value = getString(key);
			if (value != null) {
				// java.security.Security properties are JVM-wide, so values set here outlive this
				// instance and affect other code in the process.
				Security.setProperty(key, value);
			}
		}
	}

	/**
	 * Method exposeSystemProperties.
	 */
	private void exposeSystemProperties() {
		Set<String> systemProperties = getKeysToExport(getString(store.getSystemPropertiesKey()));

		for (String key : systemProperties) {
			String value = getString(key);
			if (value != null) {
				// Also process-wide; keys whose value is null are skipped rather than cleared.
				System.setProperty(key, value);
			}
		}
	}

	/**
	 * from %CONFDIR% to ${env:CONFDIR} if present.
	 * @return boolean
	 */
	@SuppressWarnings("javadoc")
	boolean correctValuesWithPercent() {
		// For example, "%CONFDIR%/app" becomes "${env:CONFDIR}/app". Any value containing a %
		// counts as a correction, even a lone % that the regex cannot match, because the value is
		// returned unchanged rather than null.
		boolean hasCorrections = false;

		Iterator<String> keys = getConfig().getKeys();
		Set<String> keysToIgnore = getKeysToIgnore();

		while (keys.hasNext()) {
			String key = keys.next();
			if (keysToIgnore.contains(key)) {
				continue;
			}
			String value = addPrefixOfPercentProperty(getConfig().getString(key));
			if (value != null) {
				setProperty(key, value);
				hasCorrections = true;
			}
		}
		return hasCorrections;
	}

	/**
	 * Method getKeysToIgnore.
	 * @return Set<String>
	 */
	@SuppressWarnings("javadoc")
	Set<String> getKeysToIgnore() {
		Set<String> result = new HashSet<String>();
		// The fileinstall filename key is always skipped. The comma list under the store's skip
		// key adds more keys, trimmed, with empty entries dropped.
		result.add(SKIP_PROPERTIES_CONFIGADMIN);
		String propertiesToIgnore = getConfig().getString(store.getSkipWinConversionKey(), null);
		if (propertiesToIgnore != null && !propertiesToIgnore.isEmpty()) {
			String[] properties = propertiesToIgnore.split(",");
			for (String key : properties) {
				String temp = key.trim();
				if (!temp.isEmpty()) {
					result.add(temp);
				}
			}
		}
		return result;
	}

	/**
	 * Constant PERCENTAGE_REGEX.
	 */
	private static final String PERCENTAGE_REGEX = "\\%(.*?)\\%";

	/**
	 * Method addPrefixOfPercentProperty.
	 * @param value String
	 * @return String
	 */
	@SuppressWarnings("javadoc")
	String addPrefixOfPercentProperty(String value) {
		// The non-greedy group pairs percent signs from left to right: "%A%;%B%" gives
		// "${env:A};${env:B}". String.replace rewrites every copy of a match, while the matcher
		// keeps scanning the original text. A null result tells the caller that nothing needs
		// writing.
		if (value.contains("%")) {
			Pattern p = Pattern.compile(PERCENTAGE_REGEX);
			Matcher m = p.matcher(value);
			while(m.find()) {
				String match = m.group(0);
				value = value.replace(match, "${env:" + match.replace("%", "") + "}");
			}
			return value;
		}
		return null;
	}
	

	/**
	 * Method getKeysToExport.
	 * @param keyList String
	 * @return Set<String>
	 */
	@SuppressWarnings("javadoc")
	Set<String> getKeysToExport(String keyList) {
		if (keyList == null) {
			return Collections.emptySet();
		}
		Set<String> keysToExport = new HashSet<String>();
		// Candidates come from a Properties snapshot of the current config, so names in the list
		// that match no existing key yield nothing.
		Enumeration<Object> keys = getProperties().keys();
		// Splitting on commas with surrounding whitespace tolerates "a , b". Empty names, for
		// example from a trailing comma, are skipped in the loop.
		String[] keyNames = keyList.split("\\s*,\\s*");
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			for (String c : keyNames) {
				boolean exportKey = false;
				int len = c.length();
				if (len == 0) {
					continue;
				}
				exportKey = isExportKey(key, c, len, exportKey);
				if (exportKey) {
					keysToExport.add(key);
					break;
				}
			}
		}
		return keysToExport;
	}

	/**
	 * Method isExportKey.
	 * @param key String
	 * @param c String
	 * @param len int
	 * @param exportKey boolean
	 * @return boolean
	 */
	private boolean isExportKey(String key, String c, int len, boolean exportKey) {
		// A trailing * matches by prefix: "db.*" compares its first len-1 characters ("db.") with
		// the key, so it matches db.user. A lone "*" matches every key. The exportKey argument is
		// returned unchanged when a wildcard does not match; the caller always passes false.
		if (c.charAt(len - 1) == '*') {
			if (len == 1 || c.regionMatches(0, key, 0, len - 1)) {
				exportKey = true;
			}
		} else {
			exportKey = c.equals(key);
		}
		return exportKey;
	}

	/**
	 * Method store.
	 * @throws ConfigurationException
	 */
	public void store() throws ConfigurationException {
		// Values are encrypted before writing so sensitive ones reach storage as ciphertext, then
		// decrypted so memory holds plain text again. The encryption relies on the
		// alreadyEncryptedKeys left by the last load.
		IHandler handler = createEncryptHandler();
		if (handler != null) {
			encryptConfiguration(handler);
		}
		store.store();
		if (handler != null) {
			decryptConfiguration(handler);
		}
	}
	
	/**
	 * Method isEncryptedValue.
	 * @param value String
	 * @return boolean
	 */
	public boolean isEncryptedValue(String value) {
		if (value == null) {
			return false;
		}
		
		String trimmedValue = value.trim();
		// Surrounding whitespace is ignored, so "  ENC(abc) " counts as encrypted.
		return trimmedValue.startsWith(ENCRYPTED_VALUE_PREFIX) && trimmedValue.endsWith(ENCRYPTED_VALUE_SUFFIX);
	}
	
	/**
	 * Method encrypt.
	 * @param value String
	 * @param handler IHandler
	 * @return String
	 */
	public String encrypt(String value, IHandler handler) {
		// For example, "x" becomes "ENC(" + ciphertext + ")", which isEncryptedValue recognises on
		// the next load.
		return ENCRYPTED_VALUE_PREFIX + handler.encryptValue(value) + ENCRYPTED_VALUE_SUFFIX;
	}

	/**
	 * Method decrypt.
	 * @param value String
	 * @param decryptHandler IHandler
	 * @return String
	 */
	public String decrypt(String value, IHandler decryptHandler) {
		// The value is trimmed, then the wrapper is stripped, so " ENC(abc)" passes "abc" to the
		// handler. The value must already be known to be encrypted.
		return decryptHandler.decryptValue(getInnerEncryptedValue(value.trim()));
	}

	/**
	 * Method getInnerEncryptedValue.
	 * @param value String
	 * @return String
	 */
	private String getInnerEncryptedValue(String value) {
		return value.substring(ENCRYPTED_VALUE_PREFIX.length(), value.length() - ENCRYPTED_VALUE_SUFFIX.length());
	}
	
	/**
	 * Method getConfig.
	 * @return Configuration
	 */
	public Configuration getConfig() {
		// null before any load; getString, setProperty and removeProperty dereference it directly
		// and so need a prior load.
		if (store == null) {
			return null;
		}
		return store.getConfig();
	}
	
	/**
	 * Method getString.
	 * @param key String
	 * @return String
	 */
	public String getString(String key) {
		return getConfig().getString(key);
	}

	/**
	 * Method setProperty.
	 * @param key String
	 * @param value String
	 */
	public void setProperty(String key, String value) {
		getConfig().setProperty(key, value);
	}
	
	/**
	 * Method removeProperty.
	 * @param key String
	 */
	public void removeProperty(String key) {
		getConfig().clearProperty(key);
	}
	
	/**
	 * Method setHeader.
	 * @param header String
	 */
	public void setHeader(String header) {
		// Header, footer and key comments apply only to properties-file stores; for any other
		// store the call is silently ignored.
		if (store instanceof PropertiesStore) {
			((PropertiesConfiguration)((PropertiesStore)store).getConfig()).setHeader(header);
		}
	}
	
	/**
	 * Method setFooter.
	 * @param footer String
	 */
	public void setFooter(String footer) {
		if (store instanceof PropertiesStore) {
			((PropertiesConfiguration)((PropertiesStore)store).getConfig()).setFooter(footer);
		}
	}
	
	/**
	 * Method writeComment.
	 * @param key String
	 * @param comment String
	 */
	public void writeComment(String key, String comment) {
		if (store instanceof PropertiesStore) {
			((PropertiesConfiguration)((PropertiesStore)store).getConfig()).getLayout().setComment(key, comment);
		}
	}
	
	/**
	 * Method addHandlerTypeToFile.
	 * @param handler IHandler
	 */
	private void addHandlerTypeToFile(IHandler handler) {
		// createDecryptHandler reads this entry on the next load to pick the decrypt handler.
		setProperty(store.getHandlerKey(), handler.getType());
	}

	/**
	 * Method getSensitiveKeys.
	 * @return String[]
	 */
	@SuppressWarnings("javadoc")
	public String[] getSensitiveKeys() {
		// Returns a copy as an array, so changing it does not alter the set.
		return encryptedKeys.toArray(new String[encryptedKeys.size()]);
	}

	/**
	 * Method setSensitiveKeys.
	 * @param sensitiveKeys String[]
	 */
	@SuppressWarnings("javadoc")
	public void setSensitiveKeys(String[] sensitiveKeys) {
		// The set is replaced, not merged. Call this before load so the keys are encrypted during
		// afterLoadProperties, which adds further keys to this set.
		encryptedKeys.clear();
		if (sensitiveKeys != null) {
			for (String key : sensitiveKeys) {
				encryptedKeys.add(key);
			}
		}
	}
	
	/**
	 * Method setLocation.
	 * @param location File
	 */
	public void setLocation(File location) {
		this.location = location;
	}
	
	/**
	 * Method getLocation.
	 * @return File
	 */
	public File getLocation() {
		return location;
	}
}
