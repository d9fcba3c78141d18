package com.zalmeto.eda.framework.common.interfaces.configurablestrategy;

import aQute.bnd.annotation.ProviderType;

/**
 * Wrapper interface for service clauses that can be configured as strategies
 * without knowing the context they are used in in advance.
 */

@ProviderType
public interface IConfigurableStrategy<T> {

    /**
     * What T holds depends on the strategy that was registered.
     */
    T execute();
}
