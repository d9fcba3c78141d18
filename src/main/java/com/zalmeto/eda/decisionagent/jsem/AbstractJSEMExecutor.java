package com.zalmeto.eda.decisionagent.jsem;

import com.zalmeto.eda.component.decisionagent.BaseJSEM;
import com.zalmeto.eda.decisionagent.interfaces.dai.DAIData;
import com.zalmeto.eda.decisionagent.interfaces.dai.DAIDataSource;
import com.zalmeto.eda.framework.jmx.JMXAgent;
import com.zalmeto.eda.framework.jmx.JMXAgentException;
import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.zalmeto.eda.framework.runtime.common.utils.ClassPathChecker;

import java.util.UUID;

/**
 * Abstract base class for all JSEM Executors. It provides functionality for JMX initialization,
 * handling analytical monitoring and installing the platform for the duration of each execution
 * and uninstalling it once the execution is done.
 * 
 * @see JSEMExecutor
 * @see MultiTenantJSEMExecutor
 */
public abstract class AbstractJSEMExecutor<JP extends JSEMPlatform> extends BaseJSEM<JP>
{
    /** The parameter which needs to be defined in the Java system properties. */
    private static final String PARAM_DA_VERSION = "Aversion";
    /** Specifies the key that is used when checking whether or not JMX should be enabled. */
    private static final String KEY_JMX_ENABLED = "jmxagent.enabled";

    /** The platform installed around each execution. */
    protected JP platform;

    /**
     * Initializes a JSEM executor with the configuration of the given platform.
     * @param myPlatform The platform used.
     */
    public AbstractJSEMExecutor(JP myPlatform)
    {
        // The configuration is fetched with a null alias. JSEMPlatform returns the same accessor
        // for any alias.
        super(myPlatform.getConfigAccessor(null));
        this.platform = myPlatform;
        // The platform is installed only for JMX registration and the class path check, then
        // removed, so nothing stays installed until an execution starts.
        this.platform.installPlatform();
        registerJMX();
        printVersion();
        this.platform.uninstallPlatform();

        // Dumping on error and inflight monitoring are disabled for the JSEM interface.
        this.dumpOnError = false;
        // Set after the super constructor so these values override whatever the base class chose.
        this.inflightMonitorEnabled = false;
    }

    /**
     * Executes the <code>Data</code>.
     * @param data The data to execute.
     * @param trace The trace flags to use.
     * @return the exit code of the execution.
     */
    public int execute(DAIDataSource data, int trace)
    {
        // An empty trace ID is used when none is given.
        return execute(data, trace, "");
    }

    /**
     * Executes the <code>Data</code>.
     * @param data The data to execute.
     * @param trace The trace flags to use.
     * @param traceId The trace ID to set.
     * @return the exit code of the execution.
     */
    public int execute(DAIDataSource data, int trace,
            String traceId)
    {
        platform.installPlatform();
        // The analytical handlers are added again on every call, after the platform is installed.
        initMonitoringDataHandler();
        int errCode = execute(new DAIData(data), platform, trace,
                traceId);
        platform.uninstallPlatform();
        return errCode;
    }

    /**
     * Initializes the monitoring data handlers.
     */
    protected void initMonitoringDataHandler()
    {
        // retrieve the analytic table data handler
        addAnalyticalDataHandlers(platform.getAnalyticalDataHandlerList());
    }

    /**
     * Initializes the JMX agent if it is enabled.
     */
    private void registerJMX()
    {
        IConfigAccessor myConfig = (platform).getConfigAccessor(null);
        if (myConfig.getBooleanProperty(KEY_JMX_ENABLED, false)) {
            try {
				// Each executor passes a new random UUID to the agent.
				UUID uuid = UUID.randomUUID();
                JMXAgent.init(uuid.toString());
            } catch (JMXAgentException e) {
            	// A JMX agent failure is logged and does not stop construction.
            	platform.getExceptionManager().logError(e);
            }
        }
    }

    /**
     * Checks the class path only if a system property is set.
     */
    private void printVersion()
    {
        // The check runs when the "Aversion" system property is set to any value.
        if (System.getProperty(PARAM_DA_VERSION) != null) {
            ClassPathChecker.check();
        }
    }
}
