package com.zalmeto.eda.enterprise.crypto;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.security.Key;

/**
 * enterprise.crypto.CryptoKey define attributes and behaviours for Cryptographic Key
 * 
 * @deprecated To work around the migration of enterprise.crypto.CryptoKey to runtime.common.crypto.CryptoKey
 */
@Deprecated
@ProviderType
public class CryptoKey implements Serializable {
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
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Set the algorithm used for encryption/decryption
	 * 
	 * @param algo
	 *            algorithm used for encryption/decryption
	 */
	public void setAlgorithm(String algo) {
		algorithm = algo;
	}

	/**
	 * get the decryption key
	 * 
	 * @return the decryption key
	 */
	public Key getDecryptKey() {
		return decryptKey;
	}

	/**
	 * Set the decryption key
	 * 
	 * @param dKey
	 *            decryption key
	 */
	public void setDecryptKey(Key dKey) {
		decryptKey = dKey;
	}

	/**
	 * Get the encryption key
	 * 
	 * @return the encryption key
	 */
	public Key getEncryptKey() {
		return encryptKey;
	}

	/**
	 * Set the encryption key
	 * 
	 * @param eKey
	 *            encryption key
	 */
	public void setEncryptKey(Key eKey) {
		encryptKey = eKey;
	}

	/**
	 * Get the provider of the algorithm used for encryption/decryption
	 * 
	 * @return the provider of the algorithm
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * Set the provider of the algorithm to be used for encryption/decryption
	 * 
	 * @param algoProvider
	 *            provider of the algorithm
	 */
	public void setProvider(String algoProvider) {
		provider = algoProvider;
	}
}
