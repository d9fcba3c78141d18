package com.zalmeto.eda.decisionagent.jsem;

import com.zalmeto.eda.component.decisionagent.AMultiTenantStrategyLoader;
import com.zalmeto.eda.framework.runtime.common.exceptions.IRuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler;

import java.util.List;
import java.util.Map;

/**
 * Extends <code>JSEMPlatform</code> with a multi-tenant strategy loader.
 */
public class MultiTenantJSEMPlatform extends JSEMPlatform
{
    /**
     * The default serialization field.
     */
    private static final long serialVersionUID = -973612460444710869L;

    /** The multi tenant strategy loader. */
    private transient AMultiTenantStrategyLoader multiTenantStrategyLoader;

    /**
     * Class constructor.
     * 
     * @param props The properties map for the JSEMPlatform to an <code>MapConfig</code>.
     * @param log Logger to be used.
     * @param trc Trace to be used.
     * @param myExceptionManager The exception manager to be used.
     * @param multiTenantStrategyLoader The multi tenant strategy loader.
     * @param analyticalDataHandlerList A list of analytical data handler.
     */
    public MultiTenantJSEMPlatform(Map<String, String> props, ILogger log,
            ITrace trc, IRuntimeExceptionManager myExceptionManager,
            AMultiTenantStrategyLoader multiTenantStrategyLoader,
            List<IAnalyticalDataHandler> analyticalDataHandlerList)
    {
        // Null is passed as the single-tenant loader, so getStrategyLoader returns null here and
        // strategies come from the multi-tenant loader.
        super(props, log, trc, myExceptionManager, null, analyticalDataHandlerList);
        // Transient like the base class fields, so it is null after deserialization.
        this.multiTenantStrategyLoader = multiTenantStrategyLoader;
    }

    /**
     * Returns the multi tenant JSEM strategy loader.
     *
     * @return the multi tenant JSEM strategy loader.
     */
    public AMultiTenantStrategyLoader getMultiTenantStrategyLoader()
    {
        return multiTenantStrategyLoader;
    }

}
