package com.zalmeto.eda.decisionagent.jsem;

import com.zalmeto.eda.component.decisionagent.AMultiTenantStrategyLoader;
import com.zalmeto.eda.component.decisionagent.IExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.JSEMException;

/**
 * Provides access to management-based functions for
 * <code>MultiTenantJSEMExecutor</code>.
 */
public class MultiTenantJSEMExecutorManagementInterface {

    /** The multi-tenant strategy loader. */
    private AMultiTenantStrategyLoader strategyLoader;

    /** Constructor. */
    public MultiTenantJSEMExecutorManagementInterface(
            AMultiTenantStrategyLoader strategyLoader) {
        this.strategyLoader = strategyLoader;
    }

    /**
     * Loads a strategy for a specific tenant. If the strategy is already loaded
     * the new one will replace it.
     * 
     * @param tenantId
     *            tenant ID name.
     * @param aliasName
     *            name of strategy alias.
     * @return string represented by the error code if there is an exception
     *         when loading the strategy.
     */
    public String loadStrategy(String tenantId, String aliasName) {
        // Keeps this tenant's current strategy so a failed reload can restore it. Other tenants'
        // entries are not touched.
        IExecutableStrategy oldStrategy = strategyLoader.getStrategyCache()
                .getExecutableStrategy(tenantId, aliasName);
        strategyLoader.getStrategyCache().clearStrategy(tenantId, aliasName);
        // Try to load the specified strategy
        try {
            // Success returns an empty string. A failure returns the JSEMException error code.
            strategyLoader.loadExecutableStrategy(tenantId, aliasName);
            // strategy loaded successfully
            return "";
        } catch (JSEMException ex) {
            // Loading failed; restore the previous strategy
            if (oldStrategy != null) {
                // Restored only if the tenant had a strategy cached for this alias.
                strategyLoader.getStrategyCache().addToCache(tenantId,
                        aliasName, oldStrategy);
            }
            return ex.getErrorCode();
        }
    }

    /**
     * Removes strategy from cache.
     * 
     * @param tenantId
     *            tenant ID name.
     * @param aliasName
     *            name of strategy alias.
     */
    public void unloadStrategy(String tenantId, String aliasName) {
        strategyLoader.getStrategyCache().clearStrategy(tenantId, aliasName);
    }

    /**
     * Retrieves an executable strategy instance from the strategy cache.
     * 
     * @param tenantId
     *            tenant ID name.
     * @param aliasName
     *            name of strategy alias.
     * @return an executable strategy instance.
     */
    public IExecutableStrategy getCachedStrategy(String tenantId,
            String aliasName) {
        return strategyLoader.getStrategyCache().getExecutableStrategy(
                tenantId, aliasName);
    }

}
