package com.zalmeto.stratman.decisionagent.business;

import com.zalmeto.stratman.decisionagent.business.adapter.SMG3LegacyAdapters;

/**
 * This class allows the user to query, suspend, activate and Clear
 * <code>IExecutableStrategy</code> instances in the cache.
 * 
 * @see IExecutableStrategy
 */
public abstract class StrategyCache {

    /**
     * Returns the number of cached strategies.
     */
    public static int getCount() {
    	// Every method looks up the core cache singleton on each call, so this class holds no
    	// state. Counts and aliases always reflect that shared cache.
    	return com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().getCount();
    }

    /**
     * Returns the runtime properties of the strategy with the alias.
     */
	public static IRuntimeProperties getStrategyProperties(final String alias) {
		// Only this method wraps its result, via SMG3LegacyAdapters, to give the legacy
		// IRuntimeProperties type. The others return core values directly.
		return SMG3LegacyAdapters.toLegacy(com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().getStrategyProperties(alias));
    }

    /**
     * Returns the version information of the strategy with the alias.
     */
	public static String getStrategyVersionInfo(final String alias) {
    	return com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().getStrategyVersionInfo(alias);
    }

    /**
     * Suspends the strategy with the alias.
     */
	public static void suspendStrategy(final String alias) {
    	// Suspending acts on the shared core cache, so it applies to every caller using this alias
    	// in the same process.
    	com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().suspendStrategy(alias);
    }

    /**
     * Activates the strategy with the alias.
     */
	public static void activateStrategy(final String alias) {
    	com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().activateStrategy(alias);
    }

    /**
     * Returns whether the strategy with the alias is suspended.
     */
	public static boolean isStrategySuspended(final String alias) {
    	return com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().isStrategySuspended(alias);
    }

    /**
     * Removes the strategy with the alias from the cache.
     */
	public static void clearStrategy(final String alias) {
    	// Removes only the named alias, while clear() removes all strategies.
    	com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().clearStrategy(alias);
    }

    /**
     * Removes all strategies from the cache.
     */
    public static void clear() {
    	com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().clear();
    }

    /**
     * Returns the alias names of the cached strategies as a string.
     */
    public static String getAliasNamesString() {
    	return com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().getAliasNamesString();
    }

    /**
     * Returns whether the strategy with the alias is loaded.
     */
	public static boolean isStrategyLoaded(final String alias) {
    	return com.zalmeto.eda.component.decisionagent.StrategyCache.getInstance().isStrategyLoaded(alias);
    }
}
