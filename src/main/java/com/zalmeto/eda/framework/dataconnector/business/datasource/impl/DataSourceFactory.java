package com.zalmeto.eda.framework.dataconnector.business.datasource.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.dataconnector.business.csv.impl.DataSourceCSV;
import com.zalmeto.eda.framework.dataconnector.business.database.impl.DataSourceDB;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceType;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSourceFactory;
import com.zalmeto.eda.framework.dataconnector.business.xml.impl.DataSourceXML;

/**
 * Class that implements IDataSourceFactory interface
 *
 * The DataSource Factory will return a IDataSource object for the specified
 * DataSourceType. It will return null if it does not support a specific
 * DataSourceType.
 */
@ProviderType
public class DataSourceFactory implements IDataSourceFactory {

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.
     * IDataSourceFactory#createDataSource(com.zalmeto
     * .eda.framework.dataconnector.business.datasource.interfaces.DataSourceType
     * )
     */
    @Override
    public IDataSource createDataSource(final DataSourceType dataSourceType) {
        // A null type gives null rather than an exception, so callers must check the result.
        if ( dataSourceType == null ) {

            return null;
        }

        switch ( dataSourceType ) {

        case CSV:
            return new DataSourceCSV();
        case DATABASE:
            return new DataSourceDB();
        case XML:
            return new DataSourceXML();
        // Any constant other than CSV, DATABASE and XML also yields null, as the class comment
        // states.
        default:

            return null;
        }
    }

    /**
     * Creates a new factory instance.
     */
    public static IDataSourceFactory getInstance() {
        // Each call builds a new factory; the class holds no fields, so instances are
        // interchangeable.
        return new DataSourceFactory();
    }

}
