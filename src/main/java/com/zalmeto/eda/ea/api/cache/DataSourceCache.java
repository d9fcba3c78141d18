package com.zalmeto.eda.ea.api.cache;

import com.zalmeto.eda.runtime.common.da.helper.GroupMappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.MappingEntry;

import java.util.Map;

/**
 * Interface for the data source cache providing support for 
 * storage and retrieval of responses.
 *
 */
public interface DataSourceCache {

    /**
     * This method is used to initialize an incoming enrichment request for caching.
     *
     * @param enrichmentCallId This specifies the enrichment call ID of the 
     * incoming enrichment request.
     * @throws DataSourceCacheException thrown if an error occurs during lazy 
     * loading.
     */
    void init(String enrichmentCallId) throws DataSourceCacheException;

    /**
     * This method is used to cache into a staging area where the response is 
     * available for enrichment in progress.
     *
     * @param enrichmentCallId This specifies the enrichment call ID of the 
     * transaction.
     * @param key This specifies the key which corresponds to the provider to whom 
     * this response belongs. For example, in the case of a PhysicalDataSource, 
     * this is the name field of PDS. This can also be a context or other identifier.
     * @param value This specifies the value being cached. It could be a PDS or context 
     * or another type.
     * @throws DataSourceCacheException thrown if an error occurs during lazy 
     * caching.
     */
    void put(String enrichmentCallId, String key, Object value) throws DataSourceCacheException;

    /**
     * This method is used to cache into a staging area where the response is available for 
     * enrichment in progress. Similar to {@link #put(String, String, Object)}, but also 
     * keeps the mapping entries used to extract the values of the response.
     * 
     * @param enrichmentCallId This specifies the enrichment call ID of the transaction.
     * @param key This specifies the key of the cached value.
     * @param value This specifies the value being cached.
     * @param responseMappingEntryMap This specifies the mapping entries of the response.
     * @param responseGroupMappingEntryMap This specifies the group mapping entries of the response.
     * @throws DataSourceCacheException thrown if the value cannot be staged.
     */
    void put(String enrichmentCallId, 
            String key, 
            Object value, 
            Map<String, MappingEntry> responseMappingEntryMap, 
            Map<String, GroupMappingEntry> responseGroupMappingEntryMap) 
            throws DataSourceCacheException;

    /**
     * This method is used to retrieve the data source from the actual 
     * data source cache provider.
     *
     * @param transactionId This specifies the transaction ID of the incoming 
     * enrichment request. This is used to retrieve the corresponding data source.
     * @return returns the data source.
     * @throws DataSourceCacheException thrown if an error occurs when retrieving the 
     * data source from its provider.
     */
    Object get(String transactionId) throws DataSourceCacheException;

    /**
     * This method is used to remove a data source from the cache.
     *
     * @param transactionId This specifies the transaction ID of the response 
     * that must be removed from the cache.
     * @throws DataSourceCacheException thrown if an error occurs when removing the 
     * value corresponding to this transaction ID.
     */
    void remove(String transactionId) throws DataSourceCacheException;

    /**
     * This method removes all cached values from the underlying provider.
     *
     * @throws DataSourceCacheException This is thrown when all cache values cannot
     * be removed due to a provider error.
     */
    void removeAll() throws DataSourceCacheException;

    /**
     * Commits the staging for commit to the actual cache provider.
     *
     * @param enrichmentCallId This specifies the enrichment call ID of the 
     * incoming enrichment request. The expectation is that the cache service 
     * will commit key/values in staging to the actual data source cache provider.
     *
     * @throws DataSourceCacheException This is thrown when the 
     * staging values cannot be committed to the actual cache provider.
     */
    void commitStagingCache(String enrichmentCallId) throws DataSourceCacheException;

    /**
     * This is clears the values that were populated for a transaction id from 
     * the staging area without writing them to the cache.
     *
     * @param enrichmentCallId This specifies the enrichment call ID of the 
     * incoming enrichment request.
     *
     * @throws DataSourceCacheException This is thrown when the 
     * staging values cannot be cleared.
     */
    void clearStagingCache(String enrichmentCallId) throws DataSourceCacheException;

}
