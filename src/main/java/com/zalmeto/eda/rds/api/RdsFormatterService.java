package com.zalmeto.eda.rds.api;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.List;

/**
 * Formats stored Enrichment data with the mapping formatter. Only data sources whose formatting is
 * configured in the RDS database are covered, and these are the names queryDataSourceName lists
 * with their account prefix. Both format methods take an application or history id. The test
 * project variant has no record id parameter.
 */
public interface RdsFormatterService {

    /**
     * Get a list of all available data source names which are configured
     * to use mapping formatter.
     * <p/>
     * Returned string should be absolute data source name. That is the name
     * should have account code prefix.
     * <p/>
     * Notice that formatting is driven by configuration from RDS database.
     *
     * @param context Service context.
     * @return A list of data source names which have configured formatting.
     * @throws RdsServiceException Error when searching data source names.
     */
    List<String> queryDataSourceName(ServiceContext context)
            throws RdsServiceException;

    /**
     * Format raw data from newer Enrichment service as mapping formatted data.
     * <p/>
     * In general, this method should be reasonably fast, retrieving data based
     * on Id provided and format accordingly.
     * <p/>
     * Some special treatment needs to be taken for MINAPPLDATA nodes which may 
     * go through demographic parser of Enrichment and yet they should not be
     * formatted (similar to error records).
     * 
     * @param dataSourceName Data source name.
     * @param applicationId  Application/history Id.
     * @param recordId       Record Id. Can be null for no specific record,
     * 						 and the whole data set will be formatted.
     * @param context        Service context.
     * @return Formatted string.
     * @throws RdsServiceException Error when retrieving or formatting data.
     */
    String formatEnrichmentBatchData(String dataSourceName,
            String applicationId, String recordId, ServiceContext context)
            throws RdsServiceException;

    /**
     * Format raw test project data from newer Enrichment service as mapping
     * formatted data.
     * <p/>
     * In general, this method should be reasonably fast, retrieving data based
     * on Id provided and format accordingly.
     * 
     * @param dataSourceName  Data source name.
     * @param applicationId   Application/history Id.
     * @param context         Service context.
     * @return Formatted string.
     * @throws RdsServiceException Error when retrieving or formatting data.
     */
    String formatEnrichmentTestProjectBureauData(String dataSourceName,
            String applicationId, ServiceContext context)
            throws RdsServiceException;

}
