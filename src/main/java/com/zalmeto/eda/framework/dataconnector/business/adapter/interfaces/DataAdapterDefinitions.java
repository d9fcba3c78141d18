/*
 * Mime type keys DataAdapterFactory uses to choose an adapter; the CSV file and CSV data source
 * types map to built-in adapters.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

public final class DataAdapterDefinitions {
    
    public static final String TESTER_CSV_MIME_TYPE = "application/x-vnd.eda.tester.csv";
    
    public static final String TESTER_CSV_DS_MIME_TYPE = "application/x-vnd.eda.tester.csv.datasource";
    
    /**
     * Absent from the built-in map, so this type is served by a registered adapter factory.
     */
    public static final String TESTER_DB_DS_MIME_TYPE = "application/x-vnd.eda.tester.db.datasource";
}
