/*
 * Static helpers that run a javax.crypto Cipher over a whole byte array, using the algorithm and
 * keys carried by a CryptoKey. The Base64 wrappers encode the ciphertext after encryption and
 * decode the input before decryption, so output from encryptBase64 can be passed straight to
 * decryptBase64.
 */
package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * This class provides cryptographic methods like encryptions, decrypt etc.
 */
@ProviderType
public abstract class CryptoUtil {
	public static byte[] encrypt(CryptoKey cryptoKey, byte[] target) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(cryptoKey.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, cryptoKey.getEncryptKey());

		return cipher.doFinal(target);
	}

	public static byte[] decrypt(CryptoKey cryptoKey, byte[] target) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(cryptoKey.getAlgorithm());
		// For keys from SymGenerateKeyManager this is the same key object used to encrypt; for
		// keys from AsymGenerateKeyManager it is the private key.
		cipher.init(Cipher.DECRYPT_MODE, cryptoKey.getDecryptKey());

		return cipher.doFinal(target);
	}

	public static byte[] encryptBase64(CryptoKey cryptoKey, byte[] target) throws GeneralSecurityException {
		byte[] result = encrypt(cryptoKey, target);

		return Base64.encodeBase64(result);
	}

	public static byte[] decryptBase64(CryptoKey cryptoKey, byte[] target) throws GeneralSecurityException {
		byte[] result = Base64.decodeBase64(target);

		return decrypt(cryptoKey, result);
	}
}
