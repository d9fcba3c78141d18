package com.zalmeto.eda.framework.common.interfaces.configurablestrategy;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.config.StrategyConfig;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

/**
 * Service strategy service interface. To be implemented by a service
 * implementation that can be configured to produce different outcome behaviours
 * based on the context in which it is used.
 *
 */
@ProviderType
public interface IConfigurableStrategyService extends IFrameworkService {
    
    /**
     * Maps a usage context to the strategy Type to apply, the same Type that registerStrategy uses
     * as its key.
     */
    StrategyConfig.Type getConfig(StrategyConfig.ContextKey configKey);
}
