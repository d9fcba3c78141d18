package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.jmx.JMXAgent;
import com.zalmeto.eda.framework.jmx.JMXAgentException;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.utils.ClassPathChecker;

/**
 * The entry point for execution requests.
 */
public class AJSEM extends BaseJSEM {

    /**
     * Static, so the suspended state is shared by every AJSEM in this class loader.
     */
    protected static volatile boolean suspendedInternal = false;

    static {
        // Runs once, when the class is first loaded. A JMX start failure is only logged and does
        // not stop loading.
        AbstractPlatform.initialiseLogBridge();

        if(System.getProperty("Aversion") != null) {
            ClassPathChecker.check();
        }

        if (DecisionAgentConfig.instance().getBooleanProperty("jmxagent.enabled", false) ) {
            try {
                JMXAgent.init();
            } catch (JMXAgentException e) {
                AExceptionManager.instance().logError(e);
            }
        }

    }

    public AJSEM() {
        super(DecisionAgentConfig.instance());
    }

    @Override
    protected int execute(final JSEMData data, final AbstractPlatform platform, final int traceFlags, final String recordTraceID) {

        // Done on every call, before the base execution, so each request installs the platform and
        // registers handlers again.
        platform.installPlatform();
        addAnalyticalDataHandlers(SingletonAnalyticalDataHandlersHolder.getHandlerList());

        return super.execute(data,platform,traceFlags,recordTraceID);
    }
    /**
     * Determine if the agent is suspended. 
     * 
     * @return <b>true</b> if the agent is suspended.
     */
    public static boolean isSuspended() {
    	return suspendedInternal;
    }
    
    /**
     * Set the agent suspended state.
     * 
     * @param b - <b>true</b> if the agent should be suspended.
     */
    public static void setSuspended( boolean b ) {
    	suspendedInternal = b;
    }
}
