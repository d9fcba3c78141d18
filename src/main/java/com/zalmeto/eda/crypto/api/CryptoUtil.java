package com.zalmeto.eda.crypto.api;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * Stateless helpers. Each call builds its own Cipher, so calls never share cipher state.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /**
     * Encrypt byte array using supplied crypto key.
     *
     * @param cryptoKey crypto key
     * @param target byte array to encrypt
     * @return encrypted byte array
     * @throws GeneralSecurityException if any crypto arguments are invalid or
     * cannot be found
     */
    public static byte[] encrypt(CryptoKey cryptoKey, byte[] target) throws GeneralSecurityException {
        // The algorithm string goes straight to Cipher.getInstance, and the key's provider is not
        // used. A transformation without a mode or padding gets the installed provider's defaults.
        Cipher cipher = Cipher.getInstance(cryptoKey.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, cryptoKey.getEncryptKey());
        return cipher.doFinal(target);
    }

    /**
     * Decrypt byte array using supplied crypto key.
     *
     * @param cryptoKey crypto key
     * @param target byte array to decrypt
     * @return decrypted byte array
     * @throws GeneralSecurityException if any crypto arguments are invalid or
     * cannot be found
     */
    public static byte[] decrypt(CryptoKey cryptoKey, byte[] target) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(cryptoKey.getAlgorithm());
        // The algorithm string must match the one used to encrypt, including mode and padding.
        cipher.init(Cipher.DECRYPT_MODE, cryptoKey.getDecryptKey());
        return cipher.doFinal(target);
    }

    /**
     * Encrypt byte array using supplied crypto key with Base64 encoding.
     *
     * @param cryptoKey crypto key
     * @param target byte array to encrypt
     * @return encrypted Base64 byte array
     * @throws GeneralSecurityException if any crypto arguments are invalid or
     * cannot be found
     */
    public static byte[] encryptBase64(CryptoKey cryptoKey, byte[] target) throws GeneralSecurityException {
        // The result is the Base64 text of the ciphertext as ASCII bytes. For example, 16 cipher
        // bytes become 24.
        byte[] result = encrypt(cryptoKey, target);
        // Base64 encoded - so now we transform the byte[] to bytes64[]
        return Base64.encodeBase64(result);
    }

    /**
     * Decrypt byte array using supplied crypto key with Base64 decoding.
     *
     * @param cryptoKey crypto key
     * @param target byte array to decrypt
     * @return decrypted byte array
     * @throws GeneralSecurityException if any crypto arguments are invalid or
     * cannot be found
     */
    public static byte[] decryptBase64(CryptoKey cryptoKey, byte[] target) throws GeneralSecurityException {
        // Target was Base64 encoded after encryption
        byte[] result = Base64.decodeBase64(target);
        // The input must be the Base64 form produced by encryptBase64.
        return decrypt(cryptoKey, result);
    }

}
