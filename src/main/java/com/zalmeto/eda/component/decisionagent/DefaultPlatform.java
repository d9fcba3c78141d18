/*
 * Supplies a single shared platform with a fixed codepage, plus one exception manager, logger and
 * trace. The static initializer asks the installed LogBridgeManager factory for bridges keyed by
 * AThreadedExceptionManager and DefaultTrace. The logger is built before the exception manager,
 * because the manager is constructed with it.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.exceptions.AThreadedExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.IRuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeILogger;
import com.zalmeto.eda.framework.runtime.common.trace.DefaultTrace;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;

import org.grlea.logBridge.LogBridgeManager;

/**
 * Implementation of default platform.
 * 
 */
public final class DefaultPlatform extends AbstractPlatform {

    /** The exception manager. */
    private static final IRuntimeExceptionManager EXCEPTIONMANAGER;

    /** Instance of DefaultPlatform. */
    public static final AbstractPlatform INSTANCE = new DefaultPlatform();

    /** Instance of Trace. */
    private static final ITrace TRACE;

    /** Instance of Logger. */
    private static final LogBridgeILogger LOGGER;

    static {
        // Create the logger for the exception manager
        LOGGER = new LogBridgeILogger(LogBridgeManager.getFactory().getLogBridge(AThreadedExceptionManager.class));

        // Configure trace with Trace
        TRACE = new DefaultTrace(LogBridgeManager.getFactory().getLogBridge(DefaultTrace.class));

        // Create exception manager
        EXCEPTIONMANAGER = new AThreadedExceptionManager(LOGGER);
    }

    /**
     * Constructor.
     */
    private DefaultPlatform() {
        // Static initializers run in source order, so INSTANCE is built before LOGGER, TRACE and
        // EXCEPTIONMANAGER are assigned. This constructor must not read them.
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCodepage() {
        // The same codepage name is returned on every call.
        return "Cp1252";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRuntimeExceptionManager getExceptionManager() {
        // The getters read the static fields when they are called. By then class initialization
        // has completed, so these fields are set.
        return EXCEPTIONMANAGER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILogger getLogger() {
        // This logger is the same object that was passed to the exception manager, so both share
        // one log bridge.
        return LOGGER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ITrace getTrace() {
        // The trace writes through the bridge the installed factory returns for DefaultTrace.
        return TRACE;
    }
}
