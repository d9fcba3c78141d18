/*
 * Caches executable strategies by tenant id and alias. Entries stored under the empty tenant id
 * act as the common strategy. getExecutableStrategy falls back to that common entry when the
 * tenant has none, while getExecutableStrategyForTenant and clearStrategy use only the exact key.
 */
package com.zalmeto.eda.component.decisionagent;

import java.util.HashMap;
import java.util.Map;

/**
 * A strategy cache that portions out cache storage by tenant's id.
 *
 */
public final class MultiTenantStrategyCache {

    private final Map<CacheKey, IExecutableStrategy> strategyCacheInternal = new HashMap<CacheKey, IExecutableStrategy>();

    public void addToCache(final String tenantId, final String alias, final IExecutableStrategy strategy){
        // An entry with an empty tenant id lands on the common key that getExecutableStrategy
        // falls back to.
        strategyCacheInternal.put(new CacheKey(tenantId.isEmpty() ? "" : tenantId, alias), strategy);
    }
    
    public IExecutableStrategy getExecutableStrategy(final String tenantId, final String alias) {
        // For tenant "T1" and alias "A", a miss on ("T1", "A") retries ("", "A"). With an empty
        // tenant id, both lookups hit the same key.
        IExecutableStrategy executableStrategy = strategyCacheInternal.get(new CacheKey(tenantId, alias));
        if (executableStrategy == null) {
            executableStrategy = strategyCacheInternal.get(new CacheKey("", alias));
        }
        return executableStrategy;
    }

    /**
     * Looks up the strategy for the tenant only, without falling back to the common strategy.
     * @param tenantId the tenant's id
     * @param alias the strategy's alias
     * @return The strategy for the specified tenant, or null
     */
    public IExecutableStrategy getExecutableStrategyForTenant(final String tenantId, final String alias) {
        return strategyCacheInternal.get(new CacheKey(tenantId, alias));
    }
    
    public void clearStrategy(final String tenantId, final String alias) {
        strategyCacheInternal.remove(new CacheKey(tenantId, alias));
    }

    protected static class CacheKey {
        private final String tenantId;
        private final String alias;
        private static final String COMMON_STRATEGY = "";

        public CacheKey(final String tenantId, final String alias) {
            // Both parts are interned here; a null tenant id or alias throws NullPointerException
            // in this constructor.
            this.tenantId = tenantId.intern();
            this.alias = alias.intern();
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || this.getClass()!= o.getClass()) {
                return false;
            }

            final CacheKey cacheKey = (CacheKey) o;

            if (!alias.equals(cacheKey.alias)) {
                return false;
            }
            if (!tenantId.equals(cacheKey.tenantId)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Combines both parts as 31 times the tenant hash plus the alias hash, consistent with
            // equals, which compares both values.
            int result = tenantId.hashCode();
            result = 31 * result + alias.hashCode();
            return result;
        }
    }
}
