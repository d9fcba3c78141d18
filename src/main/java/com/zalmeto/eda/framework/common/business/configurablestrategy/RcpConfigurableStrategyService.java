/*
 * Maps both characteristic-fetch context keys to LDS_DO_FLUSH_CACHE. Any other key gets
 * DEFAULT_DO_NOTHING from getConfig in the base class.
 */
package com.zalmeto.eda.framework.common.business.configurablestrategy;

import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyService;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.config.StrategyConfig;

/**
 * Configurable Strategy configuration service implementation for RCP
 * 
 * 
 */
public class RcpConfigurableStrategyService extends AbstractConfigurableStrategyService implements
        IConfigurableStrategyService {

    /**
     * Configure
     */
    public RcpConfigurableStrategyService() {
        configure(StrategyConfig.ContextKey.CONTEXT01_GET_ALL_CHARCS, StrategyConfig.Type.LDS_DO_FLUSH_CACHE);
        // The OSGI service maps these same two keys to LDS_DONT_FLUSH_CACHE, so the service in use
        // decides which type they get.
        configure(StrategyConfig.ContextKey.CONTEXT02_GET_FIRST_LEVEL_CHARCS, StrategyConfig.Type.LDS_DO_FLUSH_CACHE);
    }

}
