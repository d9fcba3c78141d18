package com.zalmeto.eda.crypto.api.random;

import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

/**
 * Uses SecureRandom instance to produce various random byte and String
 */
public final class RandomGenUtil {

    /**
     * A single shared generator is reused for every call; SecureRandom is thread-safe.
     */
    private static final SecureRandom SECURE_RANDOM; 

	static {
		SECURE_RANDOM = new SecureRandom();
	}
	
	private RandomGenUtil() {
		// Not allowed
	}

    /**
     * Returns a byte[] of size byteLen. Genaraed using java.security.SecureRandom
     * @param byteLen
     * @return byte[]
     */
    public static byte[] genRandomBytes(int byteLen) {
        byte[] bytes = new byte[byteLen];
		SECURE_RANDOM.nextBytes(bytes);
		
		return bytes;
	}
	
    /**
     * Returns a String of size charLen. Generated using java.security.SecureRandom
     * @param charLen
     * @return String
     */
    public static String genRandomString(int charLen) {
        StringBuilder sb = new StringBuilder();
		// URL-safe alphabet with no line breaks and no padding, so each 20-byte block adds 27
		// characters.
		Base64 b64 = new Base64(0, null, true);
        while (sb.length() < charLen) {
			byte[] rndBytes = genRandomBytes(20);
			sb.append(b64.encodeToString(rndBytes));
		}

		// For example, 30 characters takes two blocks (54 characters), cut to 30.
		return sb.substring(0, charLen);
	}

    /**
     * Returns a non-negative int from 0 (inclusive) to bound (exclusive)
     * @param bound
     * @return int
     */
    public static int getRandomInt(int bound) {
		// bound must be positive.
		return SECURE_RANDOM.nextInt(bound);
	}
}
