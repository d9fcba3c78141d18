package com.zalmeto.eda.enterprise.ibcrypto.util;

import com.zalmeto.eda.runtime.common.crypto.CryptoUtil;

/**
 * 
 * This class encompasses the encrytpion/decryption and encoding/decoding
 * functionality as a utility class.
 * 
 */
public final class IBCryptoUtil extends CryptoUtil {

	public static final String ENCRYPT_PREFIX = "ENC{";
	public static final String ENCRYPT_POSTFIX = "}";

	private IBCryptoUtil() {
	}

	/**
	 * This method checks inputValue is encrypted(not well-formatted)
	 * or not.
	 * 
	 * @param inputValue
	 *            input value
	 * @return inputValue (if it is not encrypted) or extracted value (without
	 *         "ENC{" and "}")
	 */
	public static String extractActualValue(String inputValue) {
		// Both prefix and postfix are required: "ENC{abc}" yields "abc", while "ENC{abc" is
		// returned as is. Null input throws.
		if (inputValue.startsWith(ENCRYPT_PREFIX)
				&& inputValue.endsWith(ENCRYPT_POSTFIX)) {
			return inputValue.substring(ENCRYPT_PREFIX.length(),
					inputValue.length() - ENCRYPT_POSTFIX.length());
		}
		return inputValue;
	}
}
