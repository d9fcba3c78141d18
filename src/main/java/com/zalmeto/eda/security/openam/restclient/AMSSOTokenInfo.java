/*
 * Holds the session data returned for an SSO token, together with its string properties, and
 * decrypts the properties marked as sensitive when they are read. setProperties strips the
 * protected prefix from every key. The value under the sensitive-properties tag is a
 * comma-separated list of the names that getProperty passes through the crypto plugin with the
 * stored passpharse. setProperties must be called before any property lookup, because the lookups
 * read the stored map directly.
 */
package com.zalmeto.eda.security.openam.restclient;

import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api.PBECryptoPlugin;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OPENAM SSO token information with ready to use TOKEN properties.
 *
 */
public class AMSSOTokenInfo {

	/**
	 * This prefix is removed both from incoming keys and from entries in the sensitive list, so
	 * the two are compared by bare name.
	 */
	public static final String AM_PROTECTED_PROPERTY_PREFIX = "am.protected.";
	/** Sensitive properties TAG name */
	public static final String AM_SENSITIVE_PROPERTIES_TAG = "sensitive.properties";
	private static final Logger LOGGER = LoggerFactory.getLogger(AMSSOTokenInfo.class);

	private String username;
	private String universalId;
	private String realm;
	private String sessionHandle;
	private String tokenId;
	private Map<String, String> properties;
	private PBECryptoPlugin cryptoPlugin;
	private char[] passpharse;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUniversalId() {
		return universalId;
	}

	public void setUniversalId(String universalId) {
		this.universalId = universalId;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getSessionHandle() {
		return sessionHandle;
	}

	public void setSessionHandle(String sessionHandle) {
		this.sessionHandle = sessionHandle;
	}

	public String getTokenID() {
		return tokenId;
	}

	public void setTokenID(String tokenId) {
		this.tokenId = tokenId;
	}

	/**
	 * Returns a copy, so changes made by the caller do not reach the stored map; values in the
	 * copy are not decrypted.
	 */
	public Map<String, String> getProperties() {
		return new HashMap<>(properties);
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = sanitizeProperties(properties);
	}

	public void setCryptoPlugin(PBECryptoPlugin cryptoPlugin) {
		this.cryptoPlugin = cryptoPlugin;
	}

	public void setPasspharse(char[] passpharse) {
		this.passpharse = passpharse;
	}

	/**
	 * Sensitive names with a non-null stored value are decrypted; every other name, including an
	 * absent one, is read straight from the map.
	 */
	public String getProperty(String name) {
		if (isPropertyForDecryption(name)) {
			return decryptProperty(name);
		}
		return properties.get(name);
	}

	/**
	 * Throws when the name is absent or maps to null.
	 */
	public String getNonNullableProperty(String name) throws EDASecurityException {
		String value = getProperty(name);
		if (value == null) {
			throw new EDASecurityException(LoggerUtilities.getMessage("{0} property is null.", new Object[] { name }));
		}
		return value;
	}

	/**
	 * For example 'am.protected.email' is stored as 'email'. If a prefixed key and a bare key
	 * reduce to the same name, only one value is kept, chosen by the input map's iteration order.
	 */
	private Map<String, String> sanitizeProperties(Map<String, String> properties) {
		Map<String, String> sanitizedProperties = new HashMap<>(properties.size());
		for (Map.Entry<String, String> prop : properties.entrySet()) {
			String key = prop.getKey();
			if (key.startsWith(AM_PROTECTED_PROPERTY_PREFIX)) {
				key = key.substring(AM_PROTECTED_PROPERTY_PREFIX.length());
			}
			sanitizedProperties.put(key, prop.getValue());
		}
		return sanitizedProperties;
	}

	/**
	 * When no plugin is set or decryption throws, logs a warning and returns the stored value
	 * undecrypted.
	 */
	private String decryptProperty(String propertyName) {
		String propertyValue = properties.get(propertyName);
		if (cryptoPlugin == null) {
			LOGGER.warn(LoggerUtilities.getMessage("Unable to decrypt {} sso token property. Decryption is not configured!", new Object[] { propertyName }));
			return propertyValue;
		}
		try {
			return cryptoPlugin.decrypt(passpharse, propertyValue);
		} catch (CryptoException ex) {
			LOGGER.warn(LoggerUtilities.getMessage("Unable to decrypt {} sso token property.", new Object[] { propertyName }), ex);
			return propertyValue;
		}
	}

	private boolean isPropertyForDecryption(String propertyName) {
		if (!isSensitiveProperty(propertyName)) {
			return false;
		}
		return properties.get(propertyName) != null;
	}

	/**
	 * Example: a tag value of 'am.protected.email, phone' becomes the list [email, phone], so
	 * 'email' and 'phone' both match; matching is exact and case-sensitive.
	 */
	protected boolean isSensitiveProperty(String propertyName) {
		String sensitiveProps = properties.get(AM_SENSITIVE_PROPERTIES_TAG);
		if (sensitiveProps == null) {
			return false;
		}
		return Arrays.asList(sensitiveProps.replace(AM_PROTECTED_PROPERTY_PREFIX, "").replaceAll(" ", "").split(","))
				.contains(propertyName);
	}

}
