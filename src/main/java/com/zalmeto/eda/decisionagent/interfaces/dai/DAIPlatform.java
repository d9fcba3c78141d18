/*
 * Single shared platform handed to the engine caller. Its logger, trace and exception manager are
 * built once in a static block, and each getter returns those same objects.
 */
package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.framework.runtime.common.exceptions.AThreadedExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.IRuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeILogger;
import com.zalmeto.eda.framework.runtime.common.trace.DefaultTrace;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;

import org.grlea.logBridge.LogBridgeManager;

/**
 * Platform to be passed to the AJSEM during invocation and initialisation.
 */
public final class DAIPlatform extends AbstractPlatform {
    
    /**
     * Public accessor for the singular instance of this class.
     */
    public static final AbstractPlatform INSTANCE = new DAIPlatform();
    
    private static final LogBridgeILogger LOGGER;
    
    private static final ITrace TRACE;
    
    private static final IRuntimeExceptionManager EXCEPTIONMANAGER;
    
    /**
     * INSTANCE is created before the static block runs, so this constructor must not read the
     * logger, trace or exception manager.
     */
    private DAIPlatform() {
        super();
    }
    
    static {
        LOGGER = new LogBridgeILogger(LogBridgeManager.getFactory()
                            .getLogBridge(AThreadedExceptionManager.class));
        TRACE = new DefaultTrace(LogBridgeManager.getFactory().getLogBridge(DefaultTrace.class));
        EXCEPTIONMANAGER = new AThreadedExceptionManager(LOGGER);
    }
    
    @Override
    public ILogger getLogger() {
        return LOGGER;
    }
    
    @Override
    public String getCodepage() {
        // No codepage is given for this platform.
        return null;
    }
    
    @Override
    public ITrace getTrace() {
        return TRACE;
    }

    @Override
    public IRuntimeExceptionManager getExceptionManager() {
        return EXCEPTIONMANAGER;
    }
}
