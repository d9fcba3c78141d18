/*
 * Declares password-based encryption that turns plaintext bytes or text into a ciphertext string
 * and decrypts such a string with the password; only the encrypt methods take a provider and key
 * id.
 */
package com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api;

import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.Plugin;

public interface PBECryptoPlugin extends Plugin {
    String getAlgorithm();
    String encryptBin(String provider, String algId, char[] pwd, byte[] plaintext) throws CryptoException;
    String encrypt(String provider, String algId, char[] pwd, String plaintext) throws CryptoException;
    byte[] decryptBin(char[] pwd, String ciphertext) throws CryptoException;
    String decrypt(char[] pwd, String ciphertext) throws CryptoException;
}
