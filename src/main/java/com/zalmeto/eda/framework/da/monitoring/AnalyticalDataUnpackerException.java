package com.zalmeto.eda.framework.da.monitoring;

/**
 * Signals that an error has occurred while unpacking the data from the agent.
 *
 * */
public class AnalyticalDataUnpackerException extends Exception {

    /**
     * Constructs an <code>AnalyticalDataUnpackerException</code> with the specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause   the cause. (A <tt>null</tt> value is permitted,
     *                and indicates that the cause is nonexistent or unknown.)
     */
    public AnalyticalDataUnpackerException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs an <code>AnalyticalDataUnpackerException</code> with the specified detail message.
     *
     * @param message the detail message.
     */
    public AnalyticalDataUnpackerException(String message) {
        // Used when the block structure is invalid rather than unreadable. Failures while reading
        // bytes surface as IOException instead.
        super(message);
    }
}
