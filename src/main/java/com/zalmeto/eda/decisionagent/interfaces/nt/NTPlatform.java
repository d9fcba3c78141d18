package com.zalmeto.eda.decisionagent.interfaces.nt;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.framework.runtime.common.exceptions.AThreadedExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.IRuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeILogger;
import com.zalmeto.eda.framework.runtime.common.trace.DefaultTrace;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;

import org.grlea.logBridge.LogBridgeManager;

/**
 * complete implementation of a JSEM NT enabled platform
 */
public final class NTPlatform extends AbstractPlatform {

    /**
     * the static running instance
     */
    public static final AbstractPlatform INSTANCE = new NTPlatform();

    /**
     * the static logger
     */
    private static final LogBridgeILogger LOGGER = new LogBridgeILogger(LogBridgeManager.getFactory().getLogBridge(NTExceptionManager.class));

	/**
	 * the static trace
	 */
	private static final ITrace TRACE = new DefaultTrace(LogBridgeManager.getFactory().getLogBridge(DefaultTrace.class));

    /**
     * the static Exception Manager
     */
    private static final IRuntimeExceptionManager EXCEPTIONMANAGER = new AThreadedExceptionManager(LOGGER);

    /**
     * constructor
     */
    private NTPlatform() {
        // Runs while INSTANCE is being assigned, before LOGGER, TRACE and EXCEPTIONMANAGER are
        // set, so nothing called from here may depend on them.
        super();
    }

    /**
     * get code page for windows
     * 
     * @return Cp1252
     * 
     * @see com.zalmeto.eda.framework.runtime.common.platform.IPlatform#getCodepage()
     */
    @Override
    public String getCodepage() {
        // Java's name for the Windows-1252 charset. It is fixed for this platform whatever the JVM
        // default encoding is.
        return "Cp1252";
    }

    /**
     * get the static exception manager
     * 
     * @return {@link #EXCEPTIONMANAGER}
     * 
     * @see com.zalmeto.eda.framework.runtime.common.platform.IPlatform#getExceptionManager()
     */
    @Override
    public IRuntimeExceptionManager getExceptionManager() {
        // Always the same manager, and it logs through LOGGER.
        return NTPlatform.EXCEPTIONMANAGER;
    }

    /**
     * get the logger
     * 
     * @return {@link #LOGGER}
     * 
     * @see com.zalmeto.eda.framework.runtime.common.platform.IPlatform#getLogger()
     */
    @Override
    public ILogger getLogger() {
        // The logger's bridge is requested with NTExceptionManager.class as key, so a z/OS factory
        // routes it to the DAEXEPTN exception log.
        return NTPlatform.LOGGER;
    }

	/**
	 * get the trace
	 * 
	 * @return {@link #TRACE}
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.platform.IPlatform#getTrace()
	 */
	@Override
	public ITrace getTrace() {
		// Keyed by DefaultTrace.class, which the z/OS factories send to the DATRACE file.
		return NTPlatform.TRACE;
	}

}
