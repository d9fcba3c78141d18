package com.zalmeto.eda.component.decisionagent;

/**
 * Shared file name constants. FILE_SEP is always "/", whatever the operating system's separator
 * is.
 */
public class JSEMDefintions {

    /**
     * The extension for the serialised datauniverse.
     */
    public static final String SER_EXTENSION = ".ser";
    
    /**
     * The extension for the key file.
     */
    public static final String KEY_EXTENSION = ".key";

    /**
     * The system independent FILE_SEP, stratman considers a "/" a file separator.
     */
    public static final String FILE_SEP = "/";
}
