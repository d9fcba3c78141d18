/*
 * Holds the ACE framework version string in a class that cannot be instantiated.
 */
package com.zalmeto.eda.framework.runtime.ace;

/**
 * Constants for the ACE Interface.
 */
public final class AceConstant {
    public static final String ACE_FRAMEWORK_VERSION = "1.1.0";


    private AceConstant() {
        // Throwing also stops construction through reflection.
        throw new IllegalAccessError("Illegal access of AceConstant constructor.");
    }
}
