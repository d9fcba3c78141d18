/*
 * Stages values per enrichment call and later writes them through the subclass hook storeToCache.
 * A caller must invoke init for a call id before any put or commit. put adds a key/value to that
 * call's staging map, and the five-argument form also records the mapping entries that are later
 * needed to flatten a data source. commitStagingCache walks the staged entries, flattens
 * AbstractObjectDataSource values into value maps with PdsHelper and stores each one. When every
 * key succeeds, it drops the call's mapping entries and its staging map.
 */
package com.zalmeto.eda.ea.api.cache;

import com.zalmeto.eda.component.pdm.threads.AbstractObjectDataSource;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.runtime.common.da.helper.GroupMappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.MappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.PdsHelper;
import com.zalmeto.eda.runtime.common.da.helper.PdsHelperException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the abstract implementation of the data source cache providing 
 * efficient storage and retrieval of response data.
 *
 */
public abstract class AbstractDataSourceCache implements DataSourceCache {

    /**
     * Staging area keyed by enrichment call id; each inner map holds that call's values by key
     * until a commit succeeds or the stage is cleared.
     */
    private Map<String, Map<String, Object>> stagingCache = new ConcurrentHashMap<>();

    /**
     * Keyed by the value key alone, not by call id, so two calls that stage the same key share one
     * slot and the later put replaces the earlier entries.
     */
    private Map<String, Map<String, MappingEntry>> responseMappingEntryMap = new ConcurrentHashMap<>();

    /**
     * Group mapping entries, keyed and replaced the same way as responseMappingEntryMap.
     */
    private Map<String, Map<String, GroupMappingEntry>> responseGroupMappingEntryMap = new ConcurrentHashMap<>();

    private Logger log = LoggerFactory.getLogger(AbstractDataSourceCache.class);

    public AbstractDataSourceCache() {
    }

    @Override
    public void init(String enrichmentCallId) throws DataSourceCacheException {
        Map<String, Object> cacheMap = this.stagingCache.get(enrichmentCallId);

        // A repeated init for the same call keeps the existing staging map and the values already
        // in it.
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
            this.stagingCache.put(enrichmentCallId, cacheMap);
        }

    }

    @Override
    public void put(String enrichmentCallId, String key, Object value) throws DataSourceCacheException {
        Map<String, Object> cacheMap = this.stagingCache.get(enrichmentCallId);

        // Without a prior init the value is rejected; ConcurrentHashMap also throws
        // NullPointerException for a null key or value.
        if (cacheMap != null) {
            cacheMap.put(key, value);
        } else {
            throw new DataSourceCacheException("Init has never been invoked");
        }
    }

    @Override
    public void put(String enrichmentCallId, 
            String key, 
            Object value, 
            Map<String, MappingEntry> responseMappingEntryMap, 
            Map<String, GroupMappingEntry> responseGroupMappingEntryMap) throws DataSourceCacheException {
        // The value is staged first, so a missing init throws before any mapping entry is
        // recorded; ConcurrentHashMap rejects a null mapping map.
        this.put(enrichmentCallId, key, value);
        this.responseMappingEntryMap.put(key, responseMappingEntryMap);
        this.responseGroupMappingEntryMap.put(key, responseGroupMappingEntryMap);
    }

    @Override
    public void commitStagingCache(String enrichmentCallId) throws DataSourceCacheException {
        Map<String, Object> cacheMap = this.stagingCache.get(enrichmentCallId);

        if (cacheMap != null) {
            // A DataSourceCacheException for one key is logged and the loop continues, so the
            // other keys are still written; the failure is reported only after every key has been
            // tried.
            boolean error = false;

            for (Map.Entry<String, Object> entry : cacheMap.entrySet()) {
                String key = entry.getKey();

                try {
                    Object value = entry.getValue();

                    log.debug("Writing cache data [enrichmentCallId={}, key={}]", enrichmentCallId, key);

                    // Data sources are flattened into a value map before being cached
                    if (value instanceof AbstractObjectDataSource) {
                        // These lookups return null for a key that was staged with the
                        // three-argument put; the value must also be an
                        // IHierarchicalPhysicalDataSource for the cast below.
                        Map<String, MappingEntry> responseMappingEntryMap = this.responseMappingEntryMap.get(key);
                        Map<String, GroupMappingEntry> responseGroupMappingEntryMap = 
                                this.responseGroupMappingEntryMap.get(key);

                        Map<String, Object> HMapExtracted = 
                                PdsHelper.getValueMap(
                                (IHierarchicalPhysicalDataSource) value, 
                                responseMappingEntryMap, 
                                responseGroupMappingEntryMap);

                        // Mapping entries are removed only when the whole call is committed, so a
                        // commit repeated after a failed write can flatten the value again.
                        storeToCache(key, HMapExtracted);
                    } else {
                        storeToCache(key, value);
                    }
                } catch (DataSourceCacheException ex) {
                    String msg = String.format("Fail to write cache data [enrichmentCallId=%s, key=%s]", 
                            enrichmentCallId, key);
                    log.error(msg, ex);
                    error = true;
                } catch (PdsHelperException ex) {
                    // A helper failure ends the commit at once and keeps only the message; staging
                    // and mapping entries stay in place.
                    throw new DataSourceCacheException(ex.getMessage());
                }
            }

            // On failure, staging and mapping entries are left intact, so the call can be
            // committed again or cleared.
            if (error) {
                String msg = "Fail to write cache data [enrichmentCallId=" + enrichmentCallId + "]";
                throw new DataSourceCacheException(msg);
            } else {
                // The removed keys come from the staging map, so this must run before
                // clearStagingCache drops that map.
                this.responseMappingEntryMap.keySet().removeAll(cacheMap.keySet());
                this.responseGroupMappingEntryMap.keySet().removeAll(cacheMap.keySet());
                clearStagingCache(enrichmentCallId);
            }

        } else {
            throw new DataSourceCacheException("Init has never been invoked");
        }
    }

    @Override
    public void clearStagingCache(String enrichmentCallId) {
        // Drops only the staging map; mapping entries from the five-argument put stay until a
        // successful commit removes them.
        this.stagingCache.remove(enrichmentCallId);
    }

    /**
     * Writes one flattened or plain value to the real cache; throwing DataSourceCacheException
     * marks the commit as failed without stopping the other keys.
     */
    protected abstract void storeToCache(String key, Object value) throws DataSourceCacheException;

}
