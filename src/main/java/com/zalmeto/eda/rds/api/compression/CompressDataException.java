package com.zalmeto.eda.rds.api.compression;

/**
 * Raised by CompressDataUtility when an IOException occurs while compressing, or a non-zip
 * IOException occurs while decompressing. The underlying exception is kept as the cause.
 */
public class CompressDataException extends Exception {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -3070500094822916868L;

    /**
     * Constructor.
     * 
     * @param msg
     *            message.
     */
    public CompressDataException(String msg) {
        super(msg);

    }

    /**
     * Constructor.
     * 
     * @param msg
     *            message.
     * @param e
     *            root Throwable.
     * 
     */
    public CompressDataException(String msg, Throwable e) {
        super(msg, e);
    }
}
