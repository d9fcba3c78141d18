/*
 * Builds an asymmetric CryptoKey from the algorithm, provider and key size held by
 * AbstractGenerateKeyManager, which the constructor presets to RSA and 2048 bits. Callers may
 * change these through the inherited setters before calling generateKey.
 */
package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

/**
 * Generate the asymmetric key
 */
@ProviderType
public class AsymGenerateKeyManager extends AbstractGenerateKeyManager {
	private static final String DEFAULT_ALGO = "RSA";

	private static final int DEFAULT_KEY_BITS = 2048;

	public AsymGenerateKeyManager() {
		setAlgorithm(DEFAULT_ALGO);
		setKeyBits(DEFAULT_KEY_BITS);
	}

	@Override
	public final CryptoKey generateKey() throws GeneralSecurityException {
		KeyPairGenerator keyGen = null;
		// A null provider lets the JCA pick the first registered provider that supports the
		// algorithm. A named provider that is not installed makes getInstance throw
		// NoSuchProviderException.
		if (getProvider() == null) {
			keyGen = KeyPairGenerator.getInstance(getAlgorithm());
		} else {
			keyGen = KeyPairGenerator.getInstance(getAlgorithm(), getProvider());
		}
		keyGen.initialize(getKeyBits(), new SecureRandom());
		KeyPair keyPair = keyGen.generateKeyPair();

		CryptoKey cryptoKey = new CryptoKey();
		cryptoKey.setAlgorithm(getAlgorithm());
		cryptoKey.setProvider(getProvider());
		cryptoKey.setEncryptKey(keyPair.getPublic());
		cryptoKey.setDecryptKey(keyPair.getPrivate());

		return cryptoKey;
	}
}
