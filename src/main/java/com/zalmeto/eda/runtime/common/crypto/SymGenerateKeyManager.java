/*
 * Generates a symmetric CryptoKey whose encrypt and decrypt keys are one SecretKeySpec. If no
 * algorithm or key size is set, generateKey tries AES at 256, 192 and then 128 bits, logging each
 * failure to standard error. It returns the first key that succeeds.
 */
package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Generate the symmetric crypto key
 */
@ProviderType
public class SymGenerateKeyManager extends AbstractGenerateKeyManager {
	/**
	 * Fallback order, from the largest key size to the smallest. A null provider means the default
	 * JCA provider lookup.
	 */
	private static final AbstractGenerateKeyManager[] KEY_PARAMS = new AbstractGenerateKeyManager[] {
			new SymGenerateKeyManager("AES", null, 256), new SymGenerateKeyManager("AES", null, 192),
			new SymGenerateKeyManager("AES", null, 128) };

	public SymGenerateKeyManager() {
	}

	public SymGenerateKeyManager(String algorithm, String provider, int keySize) {
		setAlgorithm(algorithm);
		setProvider(provider);
		setKeyBits(keySize);
	}

	public final CryptoKey generateKey(AbstractGenerateKeyManager keyParams) throws GeneralSecurityException {
		// init
		String algorithm = keyParams.getAlgorithm();
		String provider = keyParams.getProvider();
		int keySize = keyParams.getKeyBits();

		// check whether the key size is supported
		if (keySize > Cipher.getMaxAllowedKeyLength(algorithm)) {
			// Rejects sizes above the JCE policy limit for the algorithm. For example, 256 fails
			// when the policy caps AES at 128, so the list overload moves on to the next entry.
			throw new InvalidKeyException("Key size is greater than maximum allowed key length");
		}

		// init key generator
		KeyGenerator keyGen;
		if (provider == null) {
			keyGen = KeyGenerator.getInstance(algorithm);
		} else {
			keyGen = KeyGenerator.getInstance(algorithm, provider);
		}
		keyGen.init(keySize, new SecureRandom());
		// Wraps the generated key's encoded bytes in a SecretKeySpec, which serves as both the
		// encrypt key and the decrypt key.
		SecretKeySpec keySpec = new SecretKeySpec(keyGen.generateKey().getEncoded(), algorithm);

		// create CryptoKey object
		CryptoKey cryptoKey = new CryptoKey();
		cryptoKey.setAlgorithm(algorithm);
		cryptoKey.setProvider(provider);
		cryptoKey.setEncryptKey(keySpec);
		cryptoKey.setDecryptKey(keySpec);

		// set SymGenerateKeyManager
		setAlgorithm(algorithm);
		// Saving the working parameters makes later no-argument generateKey calls see a non-null
		// algorithm and non-zero bits, so they skip the fallback list.
		setProvider(provider);
		setKeyBits(keySize);

		return cryptoKey;
	}

	public final CryptoKey generateKey(AbstractGenerateKeyManager[] keyParamsList) throws GeneralSecurityException {
		for (AbstractGenerateKeyManager keyParams : keyParamsList) {
			try {
				return generateKey(keyParams);
			} catch (GeneralSecurityException gse) {
				logWarning(gse, keyParams);
			} catch (InvalidParameterException ipe) {
				// InvalidParameterException is a runtime exception, not a
				// GeneralSecurityException, so it needs its own catch to keep the loop trying the
				// remaining entries.
				logWarning(ipe, keyParams);
			}
		}

		// Reached when every entry failed or the array is empty.
		throw new GeneralSecurityException("Can't create key.");
	}

	@Override
	public final CryptoKey generateKey() throws GeneralSecurityException {
		if (getAlgorithm() == null || getKeyBits() == 0) {
			return generateKey(KEY_PARAMS);
		}
		return generateKey(this);
	}

	private void logWarning(Exception ex, AbstractGenerateKeyManager keyParams) {
		System.err.printf("WARNING: Can't create key with the specified parameters%n");
		System.err.printf("* Algorithm = %s, Provider = %s, Key Size = %d%n", keyParams.getAlgorithm(),
				keyParams.getProvider(), keyParams.getKeyBits());
		System.err.printf("* The reason is: %s: %s%n", ex.getClass().getName(), ex.getMessage());
		System.err.printf("* Will try again with different key parameters%n");
	}
}
