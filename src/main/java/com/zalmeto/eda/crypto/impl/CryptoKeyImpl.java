package com.zalmeto.eda.crypto.impl;

import com.zalmeto.eda.crypto.api.CryptoKey;

import java.security.Key;

/**
 * Object that represent global crypto key (can be public, private, symmetric,
 * etc.)additional parameters.
 * 
 * 
 */

public class CryptoKeyImpl implements CryptoKey {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 7934751885629071235L;

    /**
     * The algorithm used with the generated key pair.
     */
    private String algorithm;

    /**
     * The provider used with the generated key pair.
     */
    private String provider;

    /**
     * The key to use for encryption.
     */
    private Key encryptKey;

    /**
     * The key to use for decryption.
     */
    private Key decryptKey;

    /**
     * Get the algorithm.
     * 
     * @return algorithm
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * {@inheritDoc}
     * 
     * @param algo the algorithm to set
     */
    public void setAlgorithm(final String algo) {
        // Plain holder: setters keep the given references as they are, with no validation.
        this.algorithm = algo;
    }

    /**
     * {@inheritDoc}
     */
    public Key getDecryptKey() {
        return decryptKey;
    }

    /**
     * {@inheritDoc}
     * 
     * @param dKey to set
     */
    public void setDecryptKey(final Key dKey) {
        // For asymmetric keys this is the private key; for symmetric keys it is the same
        // SecretKeySpec as the encrypt key.
        this.decryptKey = dKey;
    }

    /**
     * {@inheritDoc}
     */
    public Key getEncryptKey() {
        return encryptKey;
    }

    /**
     * {@inheritDoc}
     */
    public void setEncryptKey(final Key eKey) {
        // For asymmetric keys this is the public key; for symmetric keys it is the same object as
        // the decrypt key.
        this.encryptKey = eKey;
    }

    /**
     * Get the provider.
     * 
     * @return the provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * {@inheritDoc}
     */
    public void setProvider(final String algoProvider) {
        this.provider = algoProvider;
    }
}
