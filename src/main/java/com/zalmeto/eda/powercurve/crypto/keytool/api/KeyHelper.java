package com.zalmeto.eda.powercurve.crypto.keytool.api;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for keystore and keytool operations.
 * 
 */
public class KeyHelper {

	/**
	 * The logger.
	 */
	protected static final Logger LGR = LoggerFactory.getLogger(KeyHelper.class);

	/**
	 * Default path of the keytool log file
	 */
	private String keyToolLogPath = "keytool.log";

	/**
	 * Default constructor
	 */
	public KeyHelper() {
		
	}

	/**
	 * Constructor
	 * 
	 * @param keyToolLogPath path of the keytool log file
	 */
	public KeyHelper(String keyToolLogPath) {
		
		this.keyToolLogPath = keyToolLogPath;
	}
	
	/**
	 * Returns the path of the keytool log file
	 * @return keytool log file path
	 */
	public String getKeyToolLogPath() {
		return keyToolLogPath;
	}

	/**
	 * Helper used to import a secret key into a specified keystore file (optionally
	 * creating if necessary). If the keystore file already exists, the key is
	 * first stored in a temporary keystore which is then imported with keytool.
	 * <br>
	 * <br>
	 * If the keystore file doesn't exist, it will be created first.
	 * 
	 * @param ksPath      the keystore file into which the secret key is added
	 * @param ksType      the type of keystore
	 * @param ksProvider  the (optional) keystore provider
	 * @param ksPass      the password to the keystore
	 * @param alias       the alias to assign to the secret key
	 * @param keyAlg      the algorithm of the secret key (e.g. {@code AES})
	 * @param keyBits     the secret key bytes
	 * @param keySize     the size of the secret key in bits
	 * @return {@code true} if the secret key was successfully added to the
	 *         keystore; {@code false} otherwise
	 * @throws GeneralSecurityException if there are errors in either retrieving the
	 *                                  keystore instance or storing
	 * @throws IOException              if there are problems reading or writing the
	 *                                  keystore file
	 */
	public boolean importSecKey(String ksPath, String ksType, String ksProvider, char[] ksPass, String alias,
			String keyAlg, byte[] keyBits, int keySize) throws GeneralSecurityException, IOException {

		File tmpFile = null;
		String newKSPath;
		File ksFile = new File(ksPath);

		if (ksFile.exists()) {

			// Key store file already exists

			// Create temp keystore file and pass on to keytool as
			// source file for import
			tmpFile = File.createTempFile("crypto-plugins-api", ".tmp");
			tmpFile.deleteOnExit();

			newKSPath = tmpFile.getCanonicalPath();

			if (LGR.isDebugEnabled()) {
				LGR.debug("Creating temp file " + newKSPath);
			}

		} else {

			newKSPath = ksPath;
		}

		try (FileOutputStream fos = new FileOutputStream(newKSPath)) {

			KeyStore ks = getBlankInstance(ksType, ksProvider);

			ks.load(null, ksPass);

			ks.setEntry(alias, new KeyStore.SecretKeyEntry(new SecretKeySpec(keyBits, keyAlg)), new KeyStore.PasswordProtection(ksPass));

			ks.store(fos, ksPass);

			// Successfully added key to temporary key store, now import
			// into original key store
			if ((tmpFile != null)) {

				if (LGR.isDebugEnabled()) {
					LGR.debug("Importing " + newKSPath + " into " + ksPath);
				}

				ImportKeystore iks = new ImportKeystore();
				iks.setKeyToolLogFile(keyToolLogPath); 
				iks.setKeyAlg(keyAlg);
				iks.setKeyPass(ksPass);
				iks.setKeySize(keySize);
				iks.setSourceStorePass(ksPass);
				iks.setSourceStorePath(tmpFile.getCanonicalPath());
				iks.setSourceStoreType(ksType);
				iks.setStorePass(ksPass);
				iks.setStorePath(ksPath);
				iks.setStoreType(ksType);

				return iks.run();
			}

			return true;
		}

		finally {

			try {

				if (LGR.isDebugEnabled()) {
					LGR.debug("Deleting temp file " + newKSPath);
				}

				if ((tmpFile != null) && tmpFile.exists()) {

					if (!tmpFile.delete()) {

						if (LGR.isDebugEnabled()) {
							LGR.debug("Unable to delete temp file ");
						}
					}
				}

			} catch (Exception ex) {

				LGR.error("Error on deleting temporary file " + newKSPath, ex);
			}
		}
	}

	/**
	 * Helper used to obtain a <em>blank</em> instance of a {@code KeyStore}. This
	 * is necessary because the {@code KeyStore.load} method requires an
	 * <em>existing</em> {@code KeyStore} instance in order to add keys or
	 * certificates to it.
	 * 
	 * @param type           the keystore type
	 * @param providerName   the optional provider name. Can be {@code null} if the
	 *                       implementation should use the default (highest priority)
	 *                       provider.
	 * @return a blank {@code KeyStore} instance handle
	 * @throws GeneralSecurityException if there are errors in creating the instance
	 */
	public KeyStore getBlankInstance(String type, String providerName) throws GeneralSecurityException {

		KeyStore ks;
		if (providerName != null) {
			ks = KeyStore.getInstance(type, providerName);
		} else {
			ks = KeyStore.getInstance(type);
		}
		return ks;
	}

	/**
	 * Helper used to obtain a {@code KeyStore} instance for a specific keystore
	 * file. Load failures are logged and rethrown.
	 * 
	 * @param ksPath     the path to the keystore file
	 * @param ksType     the type of keystore
	 * @param ksProvider the (optional) keystore provider
	 * @param ksPass     the password to the keystore
	 * @return the {@code KeyStore} instance for the keystore file
	 * @throws GeneralSecurityException if there are errors loading the keystore
	 * @throws IOException              if there are problems reading the keystore
	 *                                  file
	 */
	public KeyStore getKeyStore(String ksPath, String ksType, String ksProvider, char[] ksPass)
			throws GeneralSecurityException, IOException {

		try (FileInputStream fis = new FileInputStream(ksPath);) {

			KeyStore ks = getBlankInstance(ksType, ksProvider);

			ks.load(fis, ksPass);

			return ks;

		} catch (GeneralSecurityException | IOException ex) {
			// Report and pass on
			LGR.error(LoggerUtilities.getMessage("Failed to load keystore; path=[{}] type=[{}] provider=[{}]", ksPath, ksType, ksProvider), ex);
			throw ex;
		}
	}

	/**
	 * Helper used to remove a key from a specified keystore file with keytool.
	 * 
	 * @param ksPath   the keystore file from which the secret key is deleted
	 * @param ksType   the type of keystore
	 * @param ksPass   the password to the keystore
	 * @param alias    the alias to locate the secret key to be deleted
	 * @return {@code true} if the keytool command succeeded
	 */
	public boolean deleteKey(String ksPath, String ksType, char[] ksPass, String alias) {
		
		DeleteKey dk = new DeleteKey();
		dk.setStorePath(ksPath);
		dk.setStoreType(ksType);
		dk.setStorePass(ksPass);
		dk.setAlias(alias);
		dk.setKeyToolLogFile(keyToolLogPath); 
		return dk.run();
	}
	
	/**
	 * Create a secret key in a key store with keytool
	 * 
	 * @param ksPath   the keystore file in which the secret key is created
	 * @param ksType   the type of keystore
	 * @param ksPass   the password to the keystore
	 * @param alias    the alias to assign to the secret key
	 * @param keyAlg   the algorithm of the secret key (e.g. {@code AES})
	 * @param keySize  the size of the secret key in bits
	 * @return {@code true} if the keytool command succeeded
	 */
	public boolean createSecretKey(String ksPath, String ksType, char[] ksPass, String alias, String keyAlg, Integer keySize) {
		
		GenSecKey gsk = new GenSecKey();
		gsk.setStorePath(ksPath);
		gsk.setStoreType(ksType);
		gsk.setStorePass(ksPass);
		gsk.setAlias(alias);
		gsk.setKeyAlg(keyAlg);
		gsk.setKeySize(keySize);
		gsk.setKeyToolLogFile(keyToolLogPath); 
		return gsk.run();
	}
}
