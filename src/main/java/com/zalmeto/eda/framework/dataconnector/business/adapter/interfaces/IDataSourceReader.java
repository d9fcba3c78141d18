package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;

/**
 *
 * Reads through a data source retriveing each record presnet in the data source.
 */
@ProviderType
public interface IDataSourceReader<T extends IDataRecord> extends IHeaderRecordReader {
    
    /**
     * @return The next data record in the data source stored in a wrapper
    class specific to the type of data source being read, or
    null if there are no more records to be read.
     *
     * @throws
     *  com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     */
    T nextRecord() throws DataAdapterException;
}
