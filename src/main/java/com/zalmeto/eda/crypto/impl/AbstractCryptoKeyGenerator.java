package com.zalmeto.eda.crypto.impl;

import com.zalmeto.eda.crypto.api.CryptoKeyGenerator;

/**
 * Abstract implementation for the <code>CryptoKeyGenerator</code> interface.
 * 
 */
public abstract class AbstractCryptoKeyGenerator implements CryptoKeyGenerator {

    /**
     * Algorithm to be used for generating the keys.
     */
    private String algorithm = null;

    /**
     * Provider to be used for generating the keys.
     */
    private String provider = null;

    /**
     * Number of key bits.
     */
    private int keyBits = 0;

    /**
     * Get the algorithm to use for the generated key.
     * 
     * @return the algorithm.
     */
    public final String getAlgorithm() {
        return algorithm;
    }

    /**
     * Set the algorithm to use for the generated key.
     * 
     * @param algo the algorithm to use for the key generation, such as AES.
     */
    public final void setAlgorithm(final String algo) {
        // Stored without checks; a null algorithm makes SymCryptoKeyGenerator.generateKey() ignore
        // these settings and use its built-in AES list.
        algorithm = algo;
    }

    /**
     * Get the key size in number of bits.
     * 
     * @return the number of key bits.
     */
    public final int getKeyBits() {
        return keyBits;
    }

    /**
     * Set the key size in number of bits.
     * 
     * @param kBits number of key bits.
     */
    public final void setKeyBits(final int kBits) {
        // Stored without a range check; 0 is the unset value that SymCryptoKeyGenerator treats as
        // "use the built-in list".
        keyBits = kBits;
    }

    /**
     * Get the provider to use for the key generation.
     * 
     * @return the algorithm provider.
     */
    public final String getProvider() {
        return provider;
    }

    /**
     * Set the provider to use for the key generation.
     * 
     * @param algoProvider the provider to use for the key generation.
     */
    public final void setProvider(final String algoProvider) {
        // Null means the JCA picks the first installed provider that supports the algorithm.
        provider = algoProvider;
    }

}
