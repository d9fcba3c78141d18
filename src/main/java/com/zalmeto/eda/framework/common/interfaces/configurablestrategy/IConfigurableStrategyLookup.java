/*
 * Registers strategies under a StrategyConfig.Type and fetches them by a
 * StrategyConfig.ContextKey, so how a context key maps to a type is left to implementations.
 */
package com.zalmeto.eda.framework.common.interfaces.configurablestrategy;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.config.StrategyConfig;

/**
 * Registers and looks up strategies
 */
@ProviderType
public interface IConfigurableStrategyLookup {

    /**
     * Returns a lookup, so registrations can be chained.
     */
    IConfigurableStrategyLookup registerStrategy(StrategyConfig.Type configKey, IConfigurableStrategy strategy);

    IConfigurableStrategy getStrategy(StrategyConfig.ContextKey contextKey);
}
