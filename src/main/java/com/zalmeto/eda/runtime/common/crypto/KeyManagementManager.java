package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

import java.io.IOException;

/**
 * This is the interface to set/retrieve the crypto key
 */
@ProviderType
public interface KeyManagementManager {
	/**
	 * Set the crypto key resource
	 * 
	 * @param src
	 *            location of the crypto key resource
	 */
	void setSource(String src);

	/**
	 * Retrieve the crypto key from the persistence store
	 * 
	 * @return an instance of {@link CryptoKey}
	 * @throws IOException
	 *             if i/o error occurs
	 * @throws ClassNotFoundException
	 *             if version compatibility fails
	 */
	CryptoKey retrieveKey() throws IOException, ClassNotFoundException;

	/**
	 * Store the crypto key to the persistence store
	 * 
	 * @param key
	 *            an instance of {@link CryptoKey}
	 * @throws IOException
	 *             if i/o error occurs
	 */
	void storeKey(CryptoKey key) throws IOException;
}
