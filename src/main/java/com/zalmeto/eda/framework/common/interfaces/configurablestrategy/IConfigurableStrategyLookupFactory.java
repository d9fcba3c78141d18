package com.zalmeto.eda.framework.common.interfaces.configurablestrategy;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

/**
 * Interface to be used when creating instances of a strategy lookup
 */
@ProviderType

public interface IConfigurableStrategyLookupFactory extends IFrameworkService {

    /**
     * Creates a strategy lookup; strategies are then registered on the returned lookup.
     */
    IConfigurableStrategyLookup createStrategyLookup();
}
