/*
 * Spring placeholder configurer that decrypts property values wrapped as ENC{...} with a key
 * fetched once at construction. It also acts as a Guava Function that resolves placeholder strings
 * on demand. Spring calls processProperties, which keeps the merged properties, and apply resolves
 * against them. So apply needs processProperties to have run first, and setNullValue keeps its own
 * copy of the null marker for apply.
 */
package com.zalmeto.eda.enterprise.ibcrypto.spring.properties;

import com.zalmeto.eda.enterprise.core.spring.properties.FileResolverAwarePropertyPlaceholderConfigurer;
import com.zalmeto.eda.enterprise.ibcrypto.util.IBCryptoUtil;
import com.zalmeto.eda.runtime.common.crypto.CryptoKey;
import com.zalmeto.eda.runtime.common.crypto.KeyManagementManager;
import com.google.common.base.Function;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * <p>
 * This class helps to resolve the properties placeholders in spring-beans.xml configuration files.
 * </p>
 * 
 */

public class EncryptPropertyPlaceholderConfigurer extends
		FileResolverAwarePropertyPlaceholderConfigurer implements
		Function<String, String> {

	private static final transient Logger LOGGER = LoggerFactory
			.getLogger(EncryptPropertyPlaceholderConfigurer.class);
	private CryptoKey cryptoKey;
	private String nullValueLocal;
	private Properties properties;

	/**
	 * Constructor
	 *
	 * @param keyManager
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public EncryptPropertyPlaceholderConfigurer(
			KeyManagementManager keyManager) throws IOException,
			ClassNotFoundException {
		super();
		// The key is read once here; a failing read throws from the constructor, so no configurer
		// exists without a key.
		this.cryptoKey = keyManager.retrieveKey();
	}

	/** 
	 * Convert property values if it is "ENC{}".
	 * 
	 * @param originalValue
	 * @return	resolved value
	 */
	protected String convertPropertyValue(String originalValue) {

		String actualValue = null;
		
		try {
			final String tempValue = IBCryptoUtil.extractActualValue(originalValue);
			// Example: "ENC{abc}" gives "abc", which is shorter, so "abc" goes to decryptBase64;
			// "plain" is unchanged and returned as is.
			actualValue = (tempValue.length() < originalValue.length()) ? new String(IBCryptoUtil.decryptBase64(cryptoKey, tempValue.getBytes())) : originalValue;
				
		} catch (GeneralSecurityException genEx) {
			// On a crypto failure the error is logged and the property value becomes null.
			LOGGER.error("Fail to retrieve security key.", genEx);
		}
		return actualValue; 
	}


	@Override
	protected void processProperties(
			ConfigurableListableBeanFactory beanFactoryToProcess,
			Properties props) {
		super.processProperties(beanFactoryToProcess, props);
		// Kept after the superclass run so apply can resolve later strings against the same
		// properties.
		properties = props;
	}

	/**
	 * Sets null value.
	 */
	@Override
	public void setNullValue(String nullValue) {
		super.setNullValue(nullValue);
		nullValueLocal = nullValue;
	}

	/**
	 * 
	 * @param unresolved properties with new value for encrypted attributes.
	 * @return	resolved property
	 */
	@Override
	public String apply(String unresolved) {
		// A fresh set on each call tracks only the placeholders visited in this resolution.
		final String resolved = parseStringValue(unresolved, properties,
				new HashSet<String>());
		// With the null marker "NULL", a string that resolves to "NULL" is returned as null.
		return resolved.equals(nullValueLocal) ? null : resolved;
	}

}
