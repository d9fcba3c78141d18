package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

/**
 * This class provides the algorithm and all of the required information for generating the keys
 */
@ProviderType
public abstract class AbstractGenerateKeyManager implements GenerateKeyManager {
	private String algorithm = null;

	private String provider = null;

	private int keyBits = 0;

	/**
	 * This is the base constructor for the instance.
	 */
	public AbstractGenerateKeyManager() {
	}

	/**
	 * Get the algorithm used for the key generation
	 * 
	 * @return algorithm for key generation
	 */
	public final String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Set the algorithm for the key generation
	 * 
	 * @param algo
	 *            Algorithm for key generation
	 */
	public final void setAlgorithm(String algo) {
		algorithm = algo;
	}

	/**
	 * Get the no. of bits to be used for key
	 * 
	 * @return no of bits used in the key
	 */
	public final int getKeyBits() {
		return keyBits;
	}

	/**
	 * Set the number of bits
	 * 
	 * @param kBits
	 *            no of bits to be used for key generation
	 */
	public final void setKeyBits(int kBits) {
		keyBits = kBits;
	}

	/**
	 * Get the provider of the algorithm
	 * 
	 * @return algo provider
	 */
	public final String getProvider() {
		return provider;
	}

	/**
	 * Set the provider for the algorithm
	 * 
	 * @param algoProvider
	 *            algorithm provider
	 */
	public final void setProvider(String algoProvider) {
		provider = algoProvider;
	}
}
