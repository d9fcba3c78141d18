package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

import java.security.GeneralSecurityException;

/**
 * Generate the crypto key
 */
@ProviderType
public interface GenerateKeyManager {
	/**
	 * Generate a crypto key
	 * 
	 * @return An instance of {@link CryptoKey}
	 * @throws GeneralSecurityException
	 *             if general security error occurs
	 */
	CryptoKey generateKey() throws GeneralSecurityException;
}
