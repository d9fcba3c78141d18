package com.zalmeto.eda.framework.runtime.common.values;

import com.zalmeto.eda.da.common.util.RandomNumberUtilities;

/**
 * The Class SMRandomNumber returns a Random Number
 * 
 * 
 */
public final class SMRandomNumber {

    /**
     * The one and only instance of this class
     */
    private static SMRandomNumber instance = null;
    
    /**
     * SMRandomNumber constructor
     */
    private SMRandomNumber() {
    }

    /**
     * Gets the only instance of this class. Used to enforce Singleton pattern
     * 
     * @return The instance of this class
     */
    public static SMRandomNumber instance() {
        // Created on first call without locking; the instance has no fields, so every call behaves
        // the same whichever instance is returned.
        if (instance == null) {
            instance = new SMRandomNumber();
        }
        return instance;
    }

    /**
     * Return a random integer number from 0 to n-1 inclusive
     * 
     * @param n Range of random number
     * @return a random integer
     */
    public int nextInt(int n) {
        // All randomness comes from RandomNumberUtilities; this class keeps no seed or state.
        return RandomNumberUtilities.nextInt(n);
    }
}
