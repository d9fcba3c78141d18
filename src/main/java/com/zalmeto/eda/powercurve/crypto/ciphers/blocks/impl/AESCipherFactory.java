package com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 *
 * Factory class for creating javax.cypto.Cypher objects
 *
 */
public class AESCipherFactory {

    /**
     *
     * @param key
     * @param cipherName
     * @param provider
     * @return javax.crypoto.Cypher object
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     */
	public Cipher createEncipher(Key key, String cipherName, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException {
        Cipher c;
        // A null or empty provider leaves the choice to the default JCA provider lookup.
        if (provider == null || provider.isEmpty()) {
            c = Cipher.getInstance(cipherName);
        } else {
            c = Cipher.getInstance(cipherName, provider);
        }
        // No IV is passed, so CBC makes a random one; callers must read it with getIV() and store
        // it with the ciphertext.
        c.init(Cipher.ENCRYPT_MODE, key);
		return c;
	}

    /**
     *
     * @param key
     * @param InVec
     * @param alg
     * @param provider
     * @return javax.crypto.Cypher object
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     */
	public Cipher createDecipher(Key key, byte[] InVec, String alg, String provider) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher c;
        if (provider == null || provider.isEmpty()) {
            c = Cipher.getInstance(alg);
        } else {
            c = Cipher.getInstance(alg, provider);
        }
        // The IV must be the one produced at encryption time; IvParameterSpec rejects a null
        // array.
        c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(InVec));
		return c;
	}

}
