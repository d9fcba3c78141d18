/*
 * Chooses a log bridge by the exact class that asks for one. The threaded exception manager gets a
 * stderr bridge, the NT exception manager gets a file bridge, and DefaultTrace gets a stdout
 * bridge. Every other class shares one further stdout bridge, separate from the trace bridge. Each
 * bridge is made on first request and then reused by this factory instance.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.decisionagent.interfaces.nt.NTExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.AThreadedExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToFile;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToStderr;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToStdout;
import com.zalmeto.eda.framework.runtime.common.trace.DefaultTrace;

import org.grlea.logBridge.LogBridge;
import org.grlea.logBridge.LogBridgeFactory;

/**
 * 
 * Supplies the log bridges used by the Decision Agent, chosen by the source class and created lazily.
 * 
 */
public class DecisionAgentLogBridgeFactory implements LogBridgeFactory {

    private LogBridge logBridgeTraceInternal;
    private LogBridge logBridgeExceptionInternal;
    private LogBridge logBridgeExceptionNTInternal;
    private LogBridge logBridgeDefaultInternal;

    @SuppressWarnings("rawtypes")
    @Override
    public LogBridge getLogBridge(final Class sourceClass) {

        // The test uses identity (==), so a subclass of a listed class does not match and falls
        // through to the default bridge.
        if (sourceClass == AThreadedExceptionManager.class) {
            if (logBridgeExceptionInternal == null) {
                logBridgeExceptionInternal = new LogBridgeToStderr();
            }
            return logBridgeExceptionInternal;
        }
        if (sourceClass == NTExceptionManager.class) {
            if (logBridgeExceptionNTInternal == null) {
                logBridgeExceptionNTInternal = new LogBridgeToFile();
            }
            return logBridgeExceptionNTInternal;
        }
        if (sourceClass == DefaultTrace.class) {
            if (logBridgeTraceInternal == null) {
                logBridgeTraceInternal = new LogBridgeToStdout();
            }
            return logBridgeTraceInternal;
        }

        // This default bridge is a different object from the trace bridge, even though both write
        // to stdout.
        if (logBridgeDefaultInternal == null) {
            logBridgeDefaultInternal = new LogBridgeToStdout();
        }
        return logBridgeDefaultInternal;
    }
}
