/*
 * Builds a new ConfigurableStrategyLookup on each call, so each caller gets its own empty set of
 * registered strategies and its own read of the strategy service from the registry.
 */
package com.zalmeto.eda.framework.common.business.configurablestrategy;

import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyLookup;
import com.zalmeto.eda.framework.common.interfaces.configurablestrategy.IConfigurableStrategyLookupFactory;

/**
 * Cache lookup factory implementation
 * 
 * 
 */
public class ConfigurableStrategyLookupFactory implements IConfigurableStrategyLookupFactory {

    @Override
    public IConfigurableStrategyLookup createStrategyLookup() {
        return new ConfigurableStrategyLookup();
    }

}
