package com.zalmeto.eda.runtime.common.crypto;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.util.FileUtilities;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class is used for retrieving and storing the keys in the form of a <code>java.io.Serializable</code> object
 */
@ProviderType
public abstract class AbstractFileKeyManagementManager implements KeyManagementManager {
	private CryptoKey tempCryptoKey;

	private String keyFilepath = "/key/cryptoKey.key";

	/**
	 * Set the key resource to load
	 * 
	 * @param src
	 *            key resource reference to load
	 */
	@Override
	public abstract void setSource(String src);

	/**
	 * Set the key resource to load
	 * 
	 * @param src
	 *            key resource reference to load
	 */
	protected final void setKeyFilepath(String src) {
		keyFilepath = src;
	}

	/**
	 * Read the crypto key from the file
	 * 
	 * @param filename
	 *            the name of the crypto key file
	 * @return an instance of {@link CryptoKey}
	 * @throws IOException
	 *             if i/o error occurs
	 * @throws ClassNotFoundException
	 *             if version compatibility fails
	 */
	private CryptoKey readCryptoKey(String filename) throws IOException, ClassNotFoundException {
		try (ObjectInputStream objectInputStream = new ObjectInputStream(
				new FileInputStream(FileUtilities.createFile(filename)))) {
			return castWithBackwardCompatibilityHandling(objectInputStream.readObject());
		}
	}

	/**
	 * Handle backward compatibility for migration of CryptoKey. It used to exist in com.zalmeto.eda.enterprise.crypto
	 * 
	 * @param cryptoKey
	 *            Object instance of the cryptoKey persisted in file to deserialize
	 * @return a CryptoKey instance
	 * @throws IOException
	 *             thrown when IO error occurs
	 */
	private CryptoKey castWithBackwardCompatibilityHandling(Object cryptoKey) throws IOException {
		if (!CryptoKey.class.isInstance(cryptoKey)) {
			// an old class of CryptoKey serialized
			com.zalmeto.eda.enterprise.crypto.CryptoKey oldCryptoKey = (com.zalmeto.eda.enterprise.crypto.CryptoKey) cryptoKey;
			CryptoKey newCryptoKey = new CryptoKey();
			newCryptoKey.setAlgorithm(oldCryptoKey.getAlgorithm());
			newCryptoKey.setDecryptKey(oldCryptoKey.getDecryptKey());
			newCryptoKey.setEncryptKey(oldCryptoKey.getEncryptKey());
			newCryptoKey.setProvider(oldCryptoKey.getProvider());

			// store it to keyFilePath for migration
			storeKey(newCryptoKey);
			return newCryptoKey;
		} else {
			return (CryptoKey) cryptoKey;
		}
	}

	/**
	 * Store the crypto key to the file
	 * 
	 * @param filename
	 *            the name of the file to which the crypto key will be stored
	 * @throws IOException
	 *             if i/o error occurs
	 */
	private void storeCryptoKey(String filename) throws IOException {
		try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				new FileOutputStream(FileUtilities.createFile(filename)))) {
			objectOutputStream.writeObject(tempCryptoKey);
		}
	}

	/**
	 * Read the crypto key from the persistence store
	 * 
	 * @return an instance of {@link CryptoKey}
	 * @throws IOException
	 *             if i/o error occurs
	 * @throws ClassNotFoundException
	 *             if version compatibility fails
	 */
	@Override
	public final CryptoKey retrieveKey() throws IOException, ClassNotFoundException {
		if (tempCryptoKey == null) {
			tempCryptoKey = readCryptoKey(keyFilepath);
			if (tempCryptoKey == null) {
				throw new IOException();
			}
		}
		return tempCryptoKey;
	}

	/**
	 * Store the crypto key to the persistence store
	 * 
	 * @param key
	 *            an instance of {@link CryptoKey}
	 * @throws IOException
	 *             if i/o error occurs
	 */
	@Override
	public final void storeKey(CryptoKey key) throws IOException {
		tempCryptoKey = key;
		storeCryptoKey(keyFilepath);
	}
}
