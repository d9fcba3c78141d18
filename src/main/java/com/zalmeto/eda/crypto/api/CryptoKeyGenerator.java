package com.zalmeto.eda.crypto.api;

import java.security.GeneralSecurityException;

/**
 * Implementations must fill in the algorithm and keys, because CryptoUtil reads all three.
 */
public interface CryptoKeyGenerator {
    /**
     * Generate a crypto key.
     *
     * @return the generated crypto key
     * @throws GeneralSecurityException if any crypto arguments are invalid or
     * cannot be found
     */
    CryptoKey generateKey() throws GeneralSecurityException;
}
