package com.zalmeto.eda.crypto.cfgfacade.handlers.jasypt;

import com.zalmeto.eda.crypto.cfgfacade.IHandler;

import org.apache.commons.lang.StringUtils;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

/**
 * Handler backed by a jasypt password-based string encryptor. The algorithm and iteration count
 * keep the encryptor's own defaults unless overridden here.
 */
public class JASYPTHandler implements IHandler {

	/**
	 * Field encryptionEnabled.
	 */
	private boolean encryptionEnabled;

	/**
	 * Field encryptor.
	 */
	protected StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
	
	/**
	 * Constant TYPE.
	 */
	private static final String TYPE = "JASYPT";

	/**
	 * Constructor for JASYPTHandler.
	 * @param password String
	 * @param algorithm String
	 * @param keyObtentionIterations int
	 */
	public JASYPTHandler(String password, String algorithm, int keyObtentionIterations) {
		encryptor.setPassword(password);
		// A null or empty algorithm keeps the encryptor's default algorithm.
		if (!StringUtils.isEmpty(algorithm)) {
			encryptor.setAlgorithm(algorithm);
		}
		// Zero or a negative count keeps the encryptor's default iteration count.
		if (keyObtentionIterations > 0) {
			encryptor.setKeyObtentionIterations(keyObtentionIterations);
		}
	}
	
	/**
	 * Method isEncryptionEnabled.
	 * @return boolean
	 * @see com.zalmeto.eda.crypto.cfgfacade.IHandler#isEncryptionEnabled()
	 */
	public boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}

	/**
	 * Method setEncryptionEnabled.
	 * @param encryptionEnabled boolean
	 */
	public void setEncryptionEnabled(boolean encryptionEnabled) {
		this.encryptionEnabled = encryptionEnabled;
	}

	/**
	 * Method encryptValue.
	 * @param value String
	 * @return String
	 * @see com.zalmeto.eda.crypto.cfgfacade.IHandler#encryptValue(String)
	 */
	public String encryptValue(String value) {
		return encryptor.encrypt(value);
	}

	/**
	 * Method decryptValue.
	 * @param value String
	 * @return String
	 * @see com.zalmeto.eda.crypto.cfgfacade.IHandler#decryptValue(String)
	 */
	public String decryptValue(String value) {
		return encryptor.decrypt(value);
	}

	/**
	 * Method getType.
	 * @return String
	 * @see com.zalmeto.eda.crypto.cfgfacade.IHandler#getType()
	 */
	public String getType() {
		return TYPE;
	}

	/**
	 * Method equals.
	 * @param o Object
	 * @return boolean
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof IHandler) {
			IHandler other = (IHandler)o;
			final String TEST_VALUE = "equals(Object)";
			try {
				// Two handlers are equal when each can decrypt what the other encrypted. Any
				// exception, such as a password mismatch, makes them unequal.
				return TEST_VALUE.equals(this.decryptValue(other.encryptValue(TEST_VALUE))) 
						&& TEST_VALUE.equals(other.decryptValue(this.encryptValue(TEST_VALUE)));
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Method hashCode.
	 * @return int
	 */
	@Override
	public int hashCode() {
		// Every handler of this class has the same hash code, so only equals tells them apart.
		return TYPE.hashCode();
	}
	
}
