/*
 * Sends each ILogger call to a LogBridge obtained from LogBridgeManager.createLogBridge for the
 * source class, asking for a bridge on every call rather than keeping one. Class overloads use the
 * given class and Object overloads use source.getClass(), so a subclass instance logs under its
 * own class name. Message objects go through String.valueOf, so a null message is written as the
 * text "null". The class keeps no state besides the shared instance, and enableUserLogging has an
 * empty body here.
 */
package com.zalmeto.eda.framework.runtime.common.logging;

import org.grlea.logBridge.LogBridgeManager;

/**
 * ILogger implementation that forwards every message to a LogBridge created
 * for the source class.
 */
public class DefaultLogBridgeILogger implements ILogger {

    /**
     * Created eagerly when the class loads; instance() hands out this single shared logger.
     */
    private static final ILogger INSTANCE = new DefaultLogBridgeILogger();

    public static ILogger instance() {
        return INSTANCE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#enableUserLogging
     * (java.lang.String)
     */
    public void enableUserLogging(String userID) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#info(java.lang
     * .Class, java.lang.Object)
     */
    public void info(final Class source, final Object message) {
        // No bridge is cached in this class; whether repeated calls for the same class reuse one
        // is up to LogBridgeManager.
        LogBridgeManager.createLogBridge(source).info(String.valueOf(message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#info(java.lang
     * .Object, java.lang.Object)
     */
    public void info(final Object source, final Object message) {
        // A null source throws NullPointerException from getClass before anything is logged; the
        // same holds for every Object overload below.
        LogBridgeManager.createLogBridge(source.getClass()).info(String.valueOf(message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#debug(java.lang
     * .Class, java.lang.Object)
     */
    public void debug(final Class source, final Object message) {
        LogBridgeManager.createLogBridge(source).debug(String.valueOf(message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#debug(java.lang
     * .Object, java.lang.Object)
     */
    public void debug(final Object source, final Object message) {
        LogBridgeManager.createLogBridge(source.getClass()).debug(String.valueOf(message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#warn(java.lang
     * .Class, java.lang.Object)
     */
    public void warn(final Class source, final Object message) {
        LogBridgeManager.createLogBridge(source).info(String.valueOf(message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#warn(java.lang
     * .Object, java.lang.Object)
     */
    public void warn(final Object source, final Object message) {
        LogBridgeManager.createLogBridge(source.getClass()).info(String.valueOf(message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#error(java.
     * lang.Class, java.lang.Object)
     */
    public void error(final Class source, final Object message) {
        LogBridgeManager.createLogBridge(source).error(String.valueOf(message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#error(java.
     * lang.Object, java.lang.Object)
     */
    public void error(final Object source, final Object message) {
        LogBridgeManager.createLogBridge(source.getClass()).error(String.valueOf(message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#assertLog(java
     * .lang.Class, java.lang.Object, boolean)
     */
    public void assertLog(final Class source, final Object assertFailedMessage, final boolean condition) {
        if (!condition) {
            // Only a false condition produces output, and it is written at error level; a true
            // condition logs nothing.
            LogBridgeManager.createLogBridge(source).error(String.valueOf(assertFailedMessage));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#assertLog(java
     * .lang.Object, java.lang.Object, boolean)
     */
    public void assertLog(final Object source, final Object assertFailedMessage, final boolean condition) {
        if (!condition) {
            LogBridgeManager.createLogBridge(source.getClass()).error(String.valueOf(assertFailedMessage));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#exception(java
     * .lang.Class, java.lang.Throwable)
     */
    public void exception(final Class source, final Throwable e) {
        // The throwable itself is handed to the bridge, with no accompanying text.
        LogBridgeManager.createLogBridge(source).error(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#exception(java
     * .lang.Class, java.lang.Throwable, java.lang.Object)
     */
    public void exception(final Class source, final Throwable e, final Object message) {
        // Two bridges are requested and two separate error entries written, the message text first
        // and then the throwable.
        LogBridgeManager.createLogBridge(source).error(String.valueOf(message));
        LogBridgeManager.createLogBridge(source).error(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#exception(java
     * .lang.Object, java.lang.Throwable)
     */
    public void exception(final Object source, final Throwable e) {
        LogBridgeManager.createLogBridge(source.getClass()).error(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.logging.ILogger#exception(java
     * .lang.Object, java.lang.Throwable, java.lang.Object)
     */
    public void exception(final Object source, final Throwable e, final Object message) {
        // Same two-entry order as the Class overload, keyed by the runtime class of source.
        LogBridgeManager.createLogBridge(source.getClass()).error(String.valueOf(message));
        LogBridgeManager.createLogBridge(source.getClass()).error(e);
    }
}
