package com.zalmeto.eda.framework.common.business.configurablestrategy;

import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyService;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.config.StrategyConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Strategy Configuration holder. Holds the strategy configuration for
 * different {@link StrategyConfig.ContextKey}
 * 
 * 
 */
public abstract class AbstractConfigurableStrategyService implements IConfigurableStrategyService {
    /**
     * Configuration Hashmap
     */
    private final Map<StrategyConfig.ContextKey, StrategyConfig.Type> strategyConfig = new HashMap<StrategyConfig.ContextKey, StrategyConfig.Type>();

    /**
     * Prevent direct instantiation
     */
    AbstractConfigurableStrategyService() {
    }

    /**
     * Add a configuration of type {@link StrategyConfig.Type} for the
     * {@link StrategyConfig.ContextKey}
     * 
     * @param cachingKey
     *            the ContextKey for caching, this should be unique for each
     *            {@link StrategyConfig.ContextKey}
     * @param cachingStrategyType
     *            The caching startegy type, for example
     *            {@link StrategyConfig.Type#LDS_DO_FLUSH_CACHE}
     */
    void configure(final StrategyConfig.ContextKey cachingKey, final StrategyConfig.Type cachingStrategyType) {
        // Configuring the same key again replaces the earlier type. The shown subclasses only call
        // this from their constructors.
        strategyConfig.put(cachingKey, cachingStrategyType);
    }

    /**
     * Gets the configured strategy type for the key, or
     * {@link StrategyConfig.Type#DEFAULT_DO_NOTHING} if none is configured.
     */
    @Override
    public StrategyConfig.Type getConfig(final StrategyConfig.ContextKey key) {
        // An unconfigured key gives DEFAULT_DO_NOTHING, so this never returns null.
        StrategyConfig.Type cachingStrategyType = strategyConfig.get(key);
        if (cachingStrategyType == null) {
            cachingStrategyType = StrategyConfig.Type.DEFAULT_DO_NOTHING;
        }

        return cachingStrategyType;
    }

}
