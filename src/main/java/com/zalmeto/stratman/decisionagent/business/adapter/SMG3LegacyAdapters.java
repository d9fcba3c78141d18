package com.zalmeto.stratman.decisionagent.business.adapter;

import com.zalmeto.stratman.decisionagent.business.IExecutableStrategy;
import com.zalmeto.stratman.decisionagent.business.IRuntimeProperties;
import com.zalmeto.stratman.decisionagent.business.RuntimeProperties;

/**
 * A collection of utility adapters for SMG V3 concepts into SMG Legacy versions
 *
 */
public final class SMG3LegacyAdapters {

    /**
     * Only static conversions are offered, so no instance is ever needed.
     */
    private SMG3LegacyAdapters() {

        // Not instantiatable
    }

    /**
     * @param rp A runtime properties object using SMG v3 logic
     * @return A legacy runtime properties object wrapping the given object, or null if it is null
     */
    public static IRuntimeProperties toLegacy(com.zalmeto.eda.component.decisionagent.IRuntimeProperties rp) {

        // Null passes through as null, so callers can convert absent properties without checking
        // first.
        return null == rp ? null : new RuntimeProperties(rp);
    }

    /**
     * @param es An executable strategy object using SMG v3 logic
     * @return A new legacy executable strategy adapter, or null if the given object is null
     */
    public static IExecutableStrategy toLegacy(com.zalmeto.eda.component.decisionagent.IExecutableStrategy es) {

        // Null maps to null. Any non-null input gives a new adapter, so repeated calls never share
        // an instance.
        return null == es ? null : new ExecutableStrategyAdapter();
    }
}
