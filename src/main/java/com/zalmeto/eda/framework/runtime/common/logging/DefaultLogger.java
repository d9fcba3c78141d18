/*
 * Turns ILogger calls into plain System.out lines. Every method prints the toString of its message
 * or throwable and ignores the source, and enableUserLogging does nothing. assertLog prints only
 * when its condition is false.
 */
package com.zalmeto.eda.framework.runtime.common.logging;

/**
 * Trivial logger implementation that prints messages to System.out.
 */
public class DefaultLogger extends Logger implements ILogger {

    /**
     * Takes no configuration, so output can start with the first call.
     */
    public DefaultLogger() {
    }

    /**
     * Source and level are ignored, and every call prints one line to System.out. A null message
     * throws NullPointerException from toString.
     */
    public void info(final Class source, final Object message) {
        System.out.println(message.toString());
    }

    public void info(final Object source, final Object message) {
        System.out.println(message.toString());
    }

    /**
     * The ID is discarded, and later output is the same as before.
     */
    public void enableUserLogging(final String userId) {
        return;
    }

    /**
     * Only the throwable's toString is printed, without a stack trace.
     */
    public void exception(final Class source, final Throwable e) {
        System.out.println(e.toString());
    }

    /**
     * The throwable line comes first. A null message throws NullPointerException only after that
     * line has already been printed.
     */
    public void exception(final Class source, final Throwable e, final Object message) {
        System.out.println(e.toString());
        System.out.println(message.toString());
    }

    public void exception(final Object source, final Throwable e) {
        System.out.println(e.toString());
    }

    public void exception(final Object source, final Throwable e, final Object message) {
        // The throwable line is printed before the message line.
        System.out.println(e.toString());
        System.out.println(message.toString());
    }

    /**
     * There is no enabled check, so debug output always appears.
     */
    public void debug(final Class source, final Object message) {
        System.out.println(message.toString());
    }

    public void debug(final Object source, final Object message) {
        System.out.println(message.toString());
    }

    public void error(final Class source, final Object message) {
        System.out.println(message.toString());
    }

    public void error(final Object source, final Object message) {
        System.out.println(message.toString());
    }

    public void warn(final Class source, final Object message) {
        System.out.println(message.toString());
    }

    public void warn(final Object source, final Object message) {
        System.out.println(message.toString());
    }

    /**
     * A true condition returns without touching the message, so a null message is harmless then.
     * When the condition is false, a null message throws NullPointerException.
     */
    public void assertLog(final Class source, final Object assertFailedMessage, final boolean condition) {
        if (!condition) {
            System.out.println(assertFailedMessage.toString());
        }
    }

    public void assertLog(final Object source, final Object assertFailedMessage, final boolean condition) {
        if (!condition) {
            System.out.println(assertFailedMessage.toString());
        }
    }
}
