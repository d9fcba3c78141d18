package com.zalmeto.eda.ea.api.datasource;

/**
 * This interface is used to clone multiple EnrichmentDataSource templates from cache
 *
 */
public interface EnrichmentDataSourceCloneService {

    /**
     * This method is used to store EnrichmentDataSource templates
     * @param rootDataSourceName
     * @param rootDataSource
     */
    void storeTemplate(String rootDataSourceName, EnrichmentDataSource rootDataSource);

    /**
     * This method is used to clone template EnrichmentDataSource
     * @param rootDataSourceName
     * @return root EnrichmentDataSource which point to child EnrichmentDataSource
     */
    EnrichmentDataSource getTemplate(String rootDataSourceName);

    /**
     * This method is used to check if template exists or not
     * @param rootDataSourceName
     * @return boolean indicator if rootDataSourceName exists or not
     */
    boolean hasTemplate(String rootDataSourceName);

}
