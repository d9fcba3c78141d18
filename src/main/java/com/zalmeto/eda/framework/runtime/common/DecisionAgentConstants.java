package com.zalmeto.eda.framework.runtime.common;

/**
 * <p>
 * Common values used, either in public methods or by more than one class.
 * </p>
 */
public abstract class DecisionAgentConstants {

    /**
     * US ASCII encoding.
     */
    public static final String US_ASCII_ENC = "Cp367";
    
    /**
     * IBM EBCIDIC GB encoding.
     */
    public static final String IBM_EBCIDIC_GB_ENC = "Cp285";
    
    /**
     * Windows 1252 encoding.
     */
    public static final String WINDOWS_1252_ENC = "Cp1252";
    
    /**
     * <p>
     * Number of different values in the process id.
     * </p>
     */
    public static final int VALUES_NO = 2;

    /**
     * <p>
     * Index for Class Reference reference.
     * </p>
     */
    public static final int CLASS_REF_INDEX = 0;

    /**
     * <p>
     * Index for Codepage Value.
     * </p>
     */
    public static final int CODEPAGE_INDEX = 1;

    /**
     * <p>
     * Character used as a delimiter when defining the process Id.
     * </p><p>
     * The character is a space !!
     * </p>
     */
    public static final char PROCESSID_CODEPAGE_DELIM = ' ';

    /**
     * <p>
     * Character used as a security delimiter.
     * </p>
     */
    public static final char SECURITY_DELIM = '/';

    /**
     * <p>
     * Constant for the size in bytes of an integer
     * </p>
     */
    public static final int SIZE_OF_INT_BYTES = 4;

    /**
     * <p>
     * Constant for the size (in bytes) of a region key
     * </p>
     */
    public static final int SIZE_REGION_IN_BYTES = 2 * SIZE_OF_INT_BYTES;

    /**
     * <p>Size of a Business Area (in order words: an Integer + an integer!!) specified in bytes.
     */
    public static final int SIZE_BA_BYTES = 2 * SIZE_OF_INT_BYTES;

    /**
     * <p>
     * Constant for the size (in bytes) of a process id
     * </p>
     */
    public static final int SIZE_PROCESS_ID_BYTES = SIZE_OF_INT_BYTES;

    /**
     * <p>
     * Constant for the size (in bytes) of a signature.
     * </p>
     */
    public static final int SIZE_SIGNATURE_IN_BYTES = SIZE_OF_INT_BYTES;

    /**
     * <p>
     * Constant for the size (in bytes) of a transaction.
     * </p>
     */
    public static final int SIZE_TRANSACTION_IN_BYTES = SIZE_OF_INT_BYTES;

    /**
     * <p>
     * Constant for the size (in bytes) of a record length.
     * </p>
     */
    public static final int SIZE_RECORD_LENGTH_IN_BYTES = SIZE_OF_INT_BYTES;

    /**
     * <p>
     * The method which must be invoked by the Policy Script engine.
     * </p>
     */
    public static final String METHOD_CALL = "instance";
    /** <p>
     * Method argument types.
     * </p>
     */
    public static final Class[] METHOD_ARGS = {};
}
