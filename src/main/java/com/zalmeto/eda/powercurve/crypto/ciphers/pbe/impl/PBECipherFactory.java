/*
 * Builds JCA ciphers for password-based encryption. Each method derives a secret key from a
 * PBEKeySpec through SecretKeyFactory, obtains a Cipher with the same algorithm name, and
 * initializes it. A null provider lets the platform choose one; otherwise the named provider must
 * supply the key factory, the cipher and, for decryption, the parameter parser. Decryption needs
 * the DER-encoded AlgorithmParameters produced by the encrypting cipher.
 */
package com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PBECipherFactory {

    /**
     * Salt and iteration count enter only through the key spec; init gets no explicit parameters,
     * so the caller reads them back via getParameters to store them.
     */
    public Cipher createEncipher(String algName, String provider, char[] pwd, byte[] pwdSalt, int iterations)
    throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException {
        PBEKeySpec keyParams = new PBEKeySpec(pwd, pwdSalt, iterations);
        SecretKey key;
        Cipher cipher;
        if(provider == null) {
            key = SecretKeyFactory.getInstance(algName).generateSecret(keyParams);
            cipher = Cipher.getInstance(algName);
        }
        else {
            key = SecretKeyFactory.getInstance(algName, provider).generateSecret(keyParams);
            cipher = Cipher.getInstance(algName, provider);
        }
        // PBEKeySpec keeps its own copy of the password; this wipes that copy once the key exists
        // and leaves the caller's array untouched.
        keyParams.clearPassword();
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }

    /**
     * The key spec holds only the password, so any salt and iteration count the algorithm uses
     * must come from the cipher's own parameters, which the four-argument createDecipher takes
     * back.
     */
    public Cipher createEncipher(String algName, String provider, char[] pwd)
    throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException {
        PBEKeySpec keyParams = new PBEKeySpec(pwd);
        SecretKey key;
        Cipher cipher;
        if(provider == null) {
            key = SecretKeyFactory.getInstance(algName).generateSecret(keyParams);
            cipher = Cipher.getInstance(algName);
        }
        else {
            key = SecretKeyFactory.getInstance(algName, provider).generateSecret(keyParams);
            cipher = Cipher.getInstance(algName, provider);
        }
        keyParams.clearPassword();
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }

    public Cipher createDecipher(String algName, String provider, char[] pwd, byte[] pwdSalt, int iterations, byte[] algParamsDer)
    throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException, InvalidAlgorithmParameterException {
        PBEKeySpec keyParams = new PBEKeySpec(pwd, pwdSalt, iterations);
        SecretKey key;
        Cipher cipher;
        AlgorithmParameters algParams;
        // An empty provider name is treated like null here, unlike in the encipher methods.
        if(provider == null || provider.isEmpty()) {
            key = SecretKeyFactory.getInstance(algName).generateSecret(keyParams);
            cipher = Cipher.getInstance(algName);
            algParams = AlgorithmParameters.getInstance(algName);
        }
        else {
            key = SecretKeyFactory.getInstance(algName, provider).generateSecret(keyParams);
            cipher = Cipher.getInstance(algName, provider);
            algParams = AlgorithmParameters.getInstance(algName, provider);
        }
        keyParams.clearPassword();
        // Parses the bytes that getParameters().getEncoded() produced at encryption; init throws
        // IOException if they are not valid for this algorithm.
        algParams.init(algParamsDer);
        // Initializing with these parameters makes the cipher reuse the values chosen at
        // encryption, which the same password and salt need to recover the plaintext.
        cipher.init(Cipher.DECRYPT_MODE, key, algParams);
        return cipher;
    }

    /**
     * Counterpart of the password-only encipher: the key spec has no salt or iteration count, so
     * algParamsDer supplies them.
     */
    public Cipher createDecipher(String algName, String provider, char[] pwd, byte[] algParamsDer)
    throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException, InvalidAlgorithmParameterException {
        PBEKeySpec keyParams = new PBEKeySpec(pwd);
        SecretKey key;
        Cipher cipher;
        AlgorithmParameters algParams;
        if(provider == null) {
            key = SecretKeyFactory.getInstance(algName).generateSecret(keyParams);
            cipher = Cipher.getInstance(algName);
            algParams = AlgorithmParameters.getInstance(algName);
        }
        else {
            key = SecretKeyFactory.getInstance(algName, provider).generateSecret(keyParams);
            cipher = Cipher.getInstance(algName, provider);
            algParams = AlgorithmParameters.getInstance(algName, provider);
        }
        keyParams.clearPassword();
        algParams.init(algParamsDer);
        cipher.init(Cipher.DECRYPT_MODE, key, algParams);
        return cipher;
    }
}
