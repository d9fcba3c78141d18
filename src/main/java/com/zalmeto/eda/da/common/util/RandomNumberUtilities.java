package com.zalmeto.eda.da.common.util;

import java.security.SecureRandom;

/**
 * Static method to return a secure random number
 *
 */
public abstract class RandomNumberUtilities {
    /**
     * Secure random number
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Get a random integer between 0 inclusive and bound exclusive
     *
     * @param bound the maximum random number (exclusive)
     * @return a random integer
     */
    public static int nextInt(int bound) {
        // bound must be positive, otherwise SecureRandom throws IllegalArgumentException.
        return SECURE_RANDOM.nextInt(bound);
    }

    /**
     * @return a random double in [0, 1)
     */
    public static double nextDouble() {
        return SECURE_RANDOM.nextDouble();
    }
}
