package com.zalmeto.eda.decisionagent.jsem;

import com.zalmeto.eda.component.decisionagent.AStrategyLoader;
import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.zalmeto.eda.framework.runtime.common.config.MapConfig;
import com.zalmeto.eda.framework.runtime.common.exceptions.IRuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implements an <code>AbstractPlatform</code> that provides access to the
 * JSEM platform (Runtime) per instance.
 */
public class JSEMPlatform extends AbstractPlatform
    implements Serializable
{
    /**
     * The default serialization field.
     */
    private static final long serialVersionUID = -3606663039883172580L;
    
    /** The properties key for socket encoding.*/
    public static final String KEY_SOCKET_ENCODING = "socket.encoding";
    
    /** The configuration accessor to the properties. */
    private IConfigAccessor configuration;

    /** The logger entry point. */
    private transient ILogger logger;

    /** The trace entry point. */
    private transient ITrace trace;
    
    /** The exception manager for the JSEM platform. */
    private transient IRuntimeExceptionManager exceptionManager;

    /** The strategy loader. */
    private transient AStrategyLoader strategyLoader;
    
    /** The List of AnalyticalDataHandler to deal with the monitoring process. */
    private transient List<IAnalyticalDataHandler> analyticalDataHandlerList;
    
    /**
     * Class constructor.
     * 
     * @param props The properties map for the JSEMPlatform to an <code>MapConfig</code>.
     * @param log Logger to be used.
     * @param trc Trace to be used.
     * @param myExceptionManager The exception manager to be used.
     * @param mySupervisor The strategy loader.
     * @param analyticalDataHandlerList A list of analytical data handler.
     */
    public JSEMPlatform(Map<String, String> props, ILogger log, 
            ITrace trc, IRuntimeExceptionManager myExceptionManager,
            AStrategyLoader mySupervisor, 
            List<IAnalyticalDataHandler> analyticalDataHandlerList)
    {
        super();
        // Only this field survives serialization. The logger, trace, exception manager, loader and
        // handler list are transient and come back null.
        this.configuration = new MapConfig(props);
        this.logger = log;
        this.trace = trc;
        this.exceptionManager = myExceptionManager;
        this.strategyLoader = mySupervisor;
        this.analyticalDataHandlerList = analyticalDataHandlerList;
    }
    
    /**
     * {@inheritDoc} 
     */
    public String getCodepage()
    {
        // Defaults to "Cp1252" when "socket.encoding" is not set.
        return this.configuration.getProperty(KEY_SOCKET_ENCODING, "Cp1252");
    }
    
    /**
     * {@inheritDoc} 
     */
    public IRuntimeExceptionManager getExceptionManager()
    {
        return this.exceptionManager;
    }
    
    /**
     * {@inheritDoc} 
     */
    public ILogger getLogger()
    {
        return this.logger;
    }
    
    /**
     * {@inheritDoc} 
     */
    public ITrace getTrace()
    {
        return this.trace;
    }
    
    /**
     * {@inheritDoc} 
     */
    public IConfigAccessor getConfigAccessor(String aliasName)
    {
        // The alias name is ignored, so every alias shares one configuration.
        return this.configuration;    
    }
    
    /**
     * {@inheritDoc} 
     */
    public AStrategyLoader getStrategyLoader()
    {
        // This is null on MultiTenantJSEMPlatform, which passes null here and keeps its own
        // loader.
        return this.strategyLoader;
    }
    
    /**
     * Returns the analyticalDataHandlerList.
     * @return the analyticalDataHandlerList.
     */
    public List<IAnalyticalDataHandler> getAnalyticalDataHandlerList() {
        // Returns the list given to the constructor, not a copy.
        return analyticalDataHandlerList;
    }
}
