/*
 * Finds the strategy to run for a context key in two steps. The strategy service taken from the
 * framework registry at construction turns the key into a strategy type. The registered-types map
 * then turns that type into a strategy instance. registerStrategy fills the map, and getStrategy
 * reads it. When the service is null, or no strategy is registered for the type, the shared
 * do-nothing strategy is returned, so getStrategy never returns null.
 */
package com.zalmeto.eda.framework.common.business.configurablestrategy;

import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategy;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyLookup;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyService;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.config.StrategyConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Strategy Lookup class. The implementation of {@link IConfigurableStrategyLookup}
 *
 * 
 */
public class ConfigurableStrategyLookup implements IConfigurableStrategyLookup {

    /**
     * Fetched once in the constructor and never refreshed, so a service registered in the registry
     * later is not seen by this lookup.
     */
    private final IConfigurableStrategyService configurableStrategyService;

    /**
     * Default strategy, does nothing don't change it
     *
     */
    private static final class DoNothingStrategy implements IConfigurableStrategy<Void> {

        @Override
        public Void execute() {
            // The result is Void, so null is the only possible value.
            return null;
        }

    }

    /**
     * Default strategy, does nothing don't change it
     */
    private final IConfigurableStrategy defaultStrategy = new DoNothingStrategy();

    /**
     * Hash map object to hold registered strategies for {@link StrategyConfig.Type}
     */
    private final Map<StrategyConfig.Type, IConfigurableStrategy> registeredTypes = new HashMap<StrategyConfig.Type, IConfigurableStrategy>();

    /**
     * Prepare lookup
     */
    public ConfigurableStrategyLookup() {
        // If this comes back null, getStrategy falls through to the default strategy for every
        // key.
        configurableStrategyService = FrameworkRegistry.instance().getFrameworkService(
                IConfigurableStrategyService.class);
    }

    /**
     * 
     * @return the strategy configuration service from the framework registry
     */
    private IConfigurableStrategyService getConfigurableStrategyService() {
        return configurableStrategyService;
    }

    @Override
    public IConfigurableStrategyLookup registerStrategy(final StrategyConfig.Type type, final IConfigurableStrategy strategy) {
        // A later registration for the same type replaces the earlier one, and registering null
        // acts like no registration.
        registeredTypes.put(type, strategy);
        // Returning this lets calls chain, e.g. lookup.registerStrategy(a, s1).registerStrategy(b,
        // s2).
        return this;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public IConfigurableStrategy getStrategy(final StrategyConfig.ContextKey key) {
        IConfigurableStrategyService cachingConfigService = getConfigurableStrategyService();
        IConfigurableStrategy lookedUpStrategy;
        if (cachingConfigService != null) {
            StrategyConfig.Type cachingStrategyType = cachingConfigService.getConfig(key);
            // Example: under the RCP service, CONTEXT01_GET_ALL_CHARCS gives LDS_DO_FLUSH_CACHE.
            // If no strategy was registered for that type, this get returns null and the default
            // below is used.
            lookedUpStrategy = registeredTypes.get(cachingStrategyType);
            if (lookedUpStrategy == null) {
                lookedUpStrategy = defaultStrategy;
            }
        } else {
            lookedUpStrategy = defaultStrategy;
        }

        return lookedUpStrategy;
    }

}
