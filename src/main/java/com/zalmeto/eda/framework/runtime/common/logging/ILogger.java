package com.zalmeto.eda.framework.runtime.common.logging;

/**
 * This interface is used to provide a standard mechanism for logging and
 * tracing activities of interest in the system.
 * 
 * Thread Safety: Implementations of this interface MUST be thread-safe.
 * 
 */
public interface ILogger {

    /**
     * Asks the logger to tag later entries with the given user ID. Log4jLogger records the ID and
     * the local host address, then writes a user line before each later info, warn, error and
     * exception entry. DefaultLogger, DefaultLogBridgeILogger and LogBridgeILogger ignore it. No
     * method turns tagging off again.
     */
    public void enableUserLogging(String userID);

    /**
     * Handle an informational logging event. Informational events are not
     * categorized as errors or exceptions, but are considered important
     * reportable occurrences (such as login events, or major actions).
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param message
     *            The message to log.
     */
    public void info(final Class source, final Object message);

    /**
     * Handle an informational logging event. Informational events are not
     * categorized as errors or exceptions, but are considered important
     * reportable occurrences (such as login events, or major actions).
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param message
     *            The message to log.
     */
    public void info(final Object source, final Object message);

    /**
     * Handle a log message of a verbose or debugging nature. This is used
     * mostly to record small, frequent log or trace events that might be
     * generated during the execution of complex methods.
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param message
     *            The message to log.
     */
    public void debug(final Class source, final Object message);

    /**
     * Handle a log message of a verbose or debugging nature. This is used
     * mostly to record small, frequent log or trace events that might be
     * generated during the execution of complex methods.
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param message
     *            The message to log.
     */
    public void debug(final Object source, final Object message);

    /**
     * Indicates a possibly unexpected warning to the application. This
     * information is not fatal but may indicate a change in system behaviour.
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param message
     *            The message to log.
     */
    public void warn(final Class source, final Object message);

    /**
     * Indicates a possibly unexpected warning to the application. This
     * information is not fatal but may indicate a change in system behaviour.
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param message
     *            The message to log.
     */
    public void warn(final Object source, final Object message);

    /**
     * Handles an error event. Should be used to indicate conditions that are
     * considered to be application errors, such as values that did not match
     * an expected constraint.
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param message
     *            The message to log.
     */
    public void error(final Class source, final Object message);

    /**
     * Handles an error event. Should be used to indicate conditions that are
     * considered to be application errors, such as values that did not match
     * an expected constraint.
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param message
     *            The message to log.
     */
    public void error(final Object source, final Object message);

    /**
     * Tests an assertion. The developer uses this to indicate a boolean
     * assertion condition. If this condition is false, then this method logs
     * the specified fail message.
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param assertFailedMessage
     *            The message to log.
     * @param condition
     *            The asserted condition.
     */
    public void assertLog(final Class source, final Object assertFailedMessage, final boolean condition);

    /**
     * Tests an assertion. The developer uses this to indicate a boolean
     * assertion condition. If this condition is false, then this method logs
     * the specified fail message.
     * 
     * @param source
     *            The originating object that is issuing this data
     * @param assertFailedMessage
     *            The message to log.
     * @param condition
     *            The asserted condition.
     */
    public void assertLog(final Object source, final Object assertFailedMessage, final boolean condition);

    /**
     * Handle an exception. This forwards the exception alone, or an exception
     * with an accompanying message, to the logging subsystem.
     * 
     * @param source
     * @param e
     */
    public void exception(final Class source, final Throwable e);

    /**
     * Handle an exception. This forwards the exception alone, or an exception
     * with an accompanying message, to the logging subsystem.
     * 
     * @param source
     * @param e
     * @param message
     */
    public void exception(final Class source, final Throwable e, final Object message);

    /**
     * Handle an exception. This forwards the exception alone, or an exception
     * with an accompanying message, to the logging subsystem.
     * 
     * @param source
     * @param e
     */
    public void exception(final Object source, final Throwable e);

    /**
     * Handle an exception. This forwards the exception alone, or an exception
     * with an accompanying message, to the logging subsystem.
     * 
     * @param source
     * @param e
     * @param message
     */
    public void exception(final Object source, final Throwable e, final Object message);

}
