package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * This is the parent class to all key management instances
 */
@ProviderType
public class BaseKeyManager {
	private GenerateKeyManager generateKeyManager = new SymGenerateKeyManager();
	private KeyManagementManager keyManagementManager = new FileKeyManagementManager();

	/**
	 * Retrieve the crypto key
	 * 
	 * @return A {@code CryptoKey} object
	 * @throws IOException
	 *             if i/o error occurs
	 * @throws ClassNotFoundException
	 *             if version compatibility fails
	 */
	public CryptoKey retrieveKey() throws IOException, ClassNotFoundException {
		return keyManagementManager.retrieveKey();
	}

	/**
	 * Generate the crypto key
	 * 
	 * @return A {@code CryptoKey} object
	 * @throws GeneralSecurityException
	 *             if general security error occurs
	 */
	public CryptoKey generateKey() throws GeneralSecurityException {
		return generateKeyManager.generateKey();
	}

	/**
	 * Store the crypto key
	 * 
	 * @param key
	 *            an instance of {@link CryptoKey}
	 * @throws IOException
	 *             if i/o error occurs
	 */
	public void storeKey(CryptoKey key) throws IOException {
		keyManagementManager.storeKey(key);
	}

	/**
	 * Set the crypto key generator
	 * 
	 * @param generateKeyMgr
	 *            {@link CryptoKey} generator
	 */
	public void setGenerateKeyManager(GenerateKeyManager generateKeyMgr) {
		generateKeyManager = generateKeyMgr;
	}

	/**
	 * Set the crypto key manager
	 * 
	 * @param keyManagementMgr
	 *            {@link CryptoKey} manager
	 */
	public void setKeyManagementManager(KeyManagementManager keyManagementMgr) {
		keyManagementManager = keyManagementMgr;
	}
}
