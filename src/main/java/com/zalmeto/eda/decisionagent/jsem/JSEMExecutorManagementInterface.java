package com.zalmeto.eda.decisionagent.jsem;

import com.zalmeto.eda.component.decisionagent.AStrategyLoader;
import com.zalmeto.eda.component.decisionagent.IExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.IRuntimeProperties;
import com.zalmeto.eda.component.decisionagent.JSEMException;

import java.util.Set;

/**
 * Provides access to management-based functions for <code>JSEMExecutor</code>.
 */
public class JSEMExecutorManagementInterface {

    /** The strategy loader. */
    private AStrategyLoader strategyLoader;

    /** Constructor.  */
    public JSEMExecutorManagementInterface(AStrategyLoader strategyLoader) {
        this.strategyLoader = strategyLoader;
    }

    /**
     * Retrieves the total number of strategy calls done.
     * @return the total number of strategy calls done.
     */
    public int getTotalCalls() {
        // A count for the whole cache, not for one alias.
        return this.strategyLoader.getStrategyCache().getCount();
    }

    /**
     * Retrieves the total number of strategy calls done for a given alias name.
     * @return the total number of strategy calls done for the given alias name,
     *         or -1 if no properties are found.
     */
    public int getTotalCalls(String aliasName) {
        IRuntimeProperties properties =
            this.strategyLoader.getStrategyCache().getStrategyProperties(aliasName);
        // -1 marks an alias that has no runtime properties, so it is not confused with an alias
        // that has zero calls.
        return properties != null ? properties.getTotalExecutionCount() : -1;
    }

    /**
     * Retrieves the total number of successful strategy calls done for a given
     * alias name.
     * @return the total number of successful strategy calls done, or -1 if no
     *         properties are found.
     */
    public int getSuccessfulCalls(String aliasName) {
        IRuntimeProperties properties =
            this.strategyLoader.getStrategyCache().getStrategyProperties(aliasName);
        // -1 means no runtime properties exist for the alias.
        return properties != null ? properties.getExecutionCountWithoutErrors() : -1;
    }

    /**
     * Retrieves the total number of failed strategy calls done for a given
     * alias name.
     * @return the total number of failed strategy calls done, or -1 if no
     *         properties are found.
     */
    public int getFailedCalls(String aliasName) {
        IRuntimeProperties properties =
            this.strategyLoader.getStrategyCache().getStrategyProperties(aliasName);
        // -1 means no runtime properties exist for the alias.
        return properties != null ? properties.getExecutionCountWithErrors() : -1;
    }

    /**
     * Retrieves the strategy's related version information for a given alias name.
     * @param aliasName name of the alias.
     * @return the version information.
     */
    public String getStrategyInfo(String aliasName) {
        return this.strategyLoader.getStrategyCache().getStrategyVersionInfo(aliasName);
    }

    /**
     * Loads a strategy. If the strategy is already loaded the new one will replace it.
     * @param aliasName name of strategy alias.
     * @return string represented by the error code if there is an exception when loading
     * the strategy.
     */
    public String loadStrategy(String aliasName) {
        // The current strategy is captured before clearing so that a failed reload can put it
        // back.
        IExecutableStrategy oldStrategy = this.strategyLoader.getStrategyCache()
                            .getExecutableStrategy(aliasName, false);
        // Cleared first so the cache no longer holds the old entry while the new one loads.
        this.strategyLoader.getStrategyCache().clearStrategy(aliasName);
        // Try to load the specified strategy
        try {
            // Success returns an empty string, so callers tell success from failure by whether the
            // result is empty.
            this.strategyLoader.loadExecutableStrategy(aliasName, false);
            // strategy loaded successfully
            return "";
        } catch (JSEMException ex) {
        	// Loading failed; restore the previous strategy
            if (oldStrategy != null) {
                // Restored only if a strategy was cached before. Otherwise the alias stays
                // unloaded.
                this.strategyLoader.getStrategyCache().addToCache(aliasName, oldStrategy);
            }
            // On failure the JSEMException's error code is returned instead of being thrown.
            return ex.getErrorCode();
        }
    }

    /**
     * Checks if the strategy is loaded in memory or not.
     * @param aliasName name of strategy alias.
     * @return true if strategy is loaded or false otherwise.
     */
    public boolean isStrategyLoaded(String aliasName) {
        return this.strategyLoader.getStrategyCache().isStrategyLoaded(aliasName);
    }

    /**
     * Removes strategy from cache.
     * @param aliasName name of strategy alias.
     */
    public void unloadStrategy(String aliasName) {
        this.strategyLoader.getStrategyCache().clearStrategy(aliasName);
    }

    /**
     * Removes all strategies from cache.
     */
    public void unloadAllStrategies() {
        this.strategyLoader.getStrategyCache().clear();
    }

    /**
     * Gives a list of strategies names which were loaded into memory.
     * @return an array of strategies names.
     */
    public String[] getLoadedStrategies() {
        Set<String> aliasNameSet = this.strategyLoader.getStrategyCache().getAliasNames();
        // Copies the alias names into a new array sized to the set.
        return aliasNameSet.toArray(new String[aliasNameSet.size()]);
    }

    /**
     * Checks if the strategy is suspended or not.
     * @param aliasName name of strategy alias.
     * @return true if the strategy is suspended or false otherwise.
     */
    public boolean isStrategySuspended(String aliasName) {
        return this.strategyLoader.getStrategyCache().isStrategySuspended(aliasName);
    }

    /**
     * Suspends the strategy for a given alias name.
     * @param aliasName name of strategy alias.
     */
    public void suspendStrategy(String aliasName) {
        this.strategyLoader.getStrategyCache().suspendStrategy(aliasName);
    }

    /**
     * Unsuspends the strategy for a given alias name.
     * @param aliasName name of strategy alias.
     */
    public void unsuspendStrategy(String aliasName) {
        // Unsuspending maps to activateStrategy in the cache.
        this.strategyLoader.getStrategyCache().activateStrategy(aliasName);
    }
}
