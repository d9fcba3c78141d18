/*
 * Generates an asymmetric key pair and wraps it in a CryptoKeyImpl, with the public half as the
 * encrypt key and the private half as the decrypt key. Algorithm and key size default to RSA and
 * 2048 bits; the inherited setters can change them, or add a provider, before generateKey is
 * called.
 */
package com.zalmeto.eda.crypto.impl;

import com.zalmeto.eda.crypto.api.CryptoKey;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

public class AsymCryptoKeyGenerator extends AbstractCryptoKeyGenerator {

    private static final String DEFAULT_ALGO = "RSA";

    private static final int DEFAULT_KEY_BITS = 2048;

    public AsymCryptoKeyGenerator() {
        setAlgorithm(DEFAULT_ALGO);
        setKeyBits(DEFAULT_KEY_BITS);
    }

    /**
     * Generate a key pair (RSA by default) with a random initiator.
     */
    public final CryptoKey generateKey() throws GeneralSecurityException {
        KeyPairGenerator keyGen;

        // A null provider lets the installed providers supply the algorithm; a named provider must
        // be registered, or getInstance throws.
        if (getProvider() == null) {
            keyGen = KeyPairGenerator.getInstance(getAlgorithm());
        } else {
            keyGen = KeyPairGenerator.getInstance(getAlgorithm(), getProvider());
        }

        keyGen.initialize(getKeyBits(), new SecureRandom());

        KeyPair keyPair = keyGen.generateKeyPair();
        CryptoKey cryptoKey = new CryptoKeyImpl();
        cryptoKey.setAlgorithm(this.getAlgorithm());
        cryptoKey.setProvider(this.getProvider());
        // KeyStoreManager.storeKey saves the decrypt key as the keystore's private key entry, so
        // this mapping must stay.
        cryptoKey.setEncryptKey(keyPair.getPublic());
        cryptoKey.setDecryptKey(keyPair.getPrivate());

        return cryptoKey;
    }
}
