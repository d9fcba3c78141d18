/*
 * Computes the password hash for an exchange. The plain password is padded with spaces to 32
 * characters, followed by itself, encoded (ISO-8859-1 by default), hashed with MD5 and returned as
 * 32 lowercase hex digits. Null input returns null. An over-long password, an unknown charset or a
 * missing MD5 provider is logged and also returns null.
 */
package com.zalmeto.eda.enterprise.transact;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrsMD5Password {
	private static final Logger LOGGER = LoggerFactory.getLogger(TrsConnectPlusService.class);
	private static final String DEFAULT_CHARSET = "ISO-8859-1";

	public String digest(String plainTextPass) {
		return this.digest(plainTextPass, DEFAULT_CHARSET);
	}

	public String digest(String plainTextPass, String enc) {
		byte[] data = null;

		if (plainTextPass != null) {
			int trsPasswordLen = 32;
			// Passwords longer than 32 characters are rejected, which leaves data null.
			if (plainTextPass.length() > trsPasswordLen) {
				LOGGER.error(
						"[ERROR] Error occurred when digesting the plain text password with the MD5 algorithm (the plain text password length exceeds the maximum Transact password length <"
								+ trsPasswordLen + ">).");
			} else {
				// MessageFormat builds the pattern "%-32s%s"; for "abc" the result is "abc", then
				// 29 spaces, then "abc", 35 characters in all.
				String trsPlainTextPass = String.format(MessageFormat.format("%-{0}s%s", String.valueOf(trsPasswordLen)), plainTextPass, plainTextPass);

				try {
					data = trsPlainTextPass.getBytes(enc != null ? enc : DEFAULT_CHARSET);
				} catch (UnsupportedEncodingException ex) {
					LOGGER.error(
							"[ERROR] Exception occurred when digesting the plain text password with the MD5 algorithm ("
									+ ex.getMessage() + ").");
					LOGGER.error(ex.getMessage(), ex);
					data = null;
				}
			}
		}

		return digest(data);
	}

	private static String digest(byte[] data) {
		if (data == null) {
			return null;
		}

		StringBuilder hashString = new StringBuilder();

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] hash = md.digest(data);

			for (int i = 0; i < hash.length; ++i) {
				// & binds before |, so each byte becomes 0xFFFFFFxx, whose hex string always has
				// eight digits; substring(6) keeps the last two and so keeps a leading zero. For
				// example, 0x0A gives "ffffff0a", then "0a".
				hashString.append(Integer.toHexString(0xFF & hash[i] | 0xFFFFFF00).substring(6));
			}
		} catch (NoSuchAlgorithmException ex) {
			LOGGER.error(
					"[ERROR] Exception occurred when digesting the plain text password with the MD5 algorithm ("
							+ ex.getMessage() + ").");
			LOGGER.error(ex.getMessage(), ex);
			hashString.delete(0, hashString.length());
			hashString = null;
		}

		return hashString != null ? hashString.toString() : null;
	}
}
