package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.security.Key;

/**
 * store the encryption/decryption keys, the provider information and the algorithm in a java.io.serializable object
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NM_SAME_SIMPLE_NAME_AS_SUPERCLASS", 
justification ="This is a temporary backward compatibility fix for CryptoKey migration to a new package. More details refer to ANA-64820.")
@ProviderType
public final class CryptoKey extends com.zalmeto.eda.enterprise.crypto.CryptoKey implements Serializable {
	private static final long serialVersionUID = 7934751885629071235L;

	private String algorithm;

	private String provider;

	private Key encryptKey;

	private Key decryptKey;

	/**
	 * Get the algorithm used for encryption/decryption
	 * 
	 * @return the algorithm used for encryption/decryption
	 */
	@Override
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Set the algorithm used for encryption/decryption
	 * 
	 * @param algo
	 *            algorithm used for encryption/decryption
	 */
	@Override
	public void setAlgorithm(String algo) {
		algorithm = algo;
	}

	/**
	 * get the decryption key
	 * 
	 * @return the decryption key
	 */
	@Override
	public Key getDecryptKey() {
		return decryptKey;
	}

	/**
	 * Set the decryption key
	 * 
	 * @param dKey
	 *            decryption key
	 */
	@Override
	public void setDecryptKey(Key dKey) {
		decryptKey = dKey;
	}

	/**
	 * Get the encryption key
	 * 
	 * @return the encryption key
	 */
	@Override
	public Key getEncryptKey() {
		return encryptKey;
	}

	/**
	 * Set the encryption key
	 * 
	 * @param eKey
	 *            encryption key
	 */
	@Override
	public void setEncryptKey(Key eKey) {
		encryptKey = eKey;
	}

	/**
	 * Get the provider of the algorithm used for encryption/decryption
	 * 
	 * @return the provider of the algorithm
	 */
	@Override
	public String getProvider() {
		return provider;
	}

	/**
	 * Set the provider of the algorithm to be used for encryption/decryption
	 * 
	 * @param algoProvider
	 *            provider of the algorithm
	 */
	@Override
	public void setProvider(String algoProvider) {
		provider = algoProvider;
	}
}
