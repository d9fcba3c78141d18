package com.zalmeto.eda.powercurve.crypto.ciphers;

/**
 * General base exception class for Crypto cipher for PowerCurve Usage
 *
 */

public class CryptoException extends Exception {

	/**
	 * Default constructor
	 */
	public CryptoException() {
		super();
	}

	/**
	 * Preferred constructor accepts a string to be returned by getMessage()
	 *
	 * @param inStrMsg - String to be returned as a message
	 */
	public CryptoException(String inStrMsg) {
		// Only a message is kept, never a cause; the plugins log the underlying exception before
		// throwing this.
		super(inStrMsg);
	}
}
