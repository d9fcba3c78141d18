package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;

import java.util.List;

/**
 * T is the data source the adapter works on, and R the record type it hands out and accepts.
 * DataAdapterFactory builds implementations by mime type.
 */
@ProviderType
public interface IDataAdapter<T, R extends IDataRecord> {
    
    IDataSourceReader getReader() throws DataAdapterException;
    
    IDataSourceWriter getWriter() throws DataAdapterException;
    
    void setWriter(IDataSourceWriter dataSourceWriter) throws DataAdapterException;
    
    /**
     * Readers and writers obtained from this adapter are passed back to it to be closed. A failure
     * is reported as DataAdapterException.
     */
    void closeReader(IDataSourceReader reader) throws DataAdapterException;
    
    void closeWriter(IDataSourceWriter writer) throws DataAdapterException;
    
    boolean canRead();
    
    boolean canWrite();
    
    T getDataSource();
    
    void setDataSource(T dataSource);
    
    /**
     * Return the type of data that is being read.
     *
     * @return A Mime Type that describes the type of data source.
     */
    String getMimeType();
    
    /**
     * Indices are long, so a source may hold more records than an int can count.
     */
    R getRecord(long index) throws DataAdapterException;
    
    void updateRecord(long index, R newRecord) throws DataAdapterException;
    
    /**
     * Does every record in the data source have the same number of characteristics?
     *
     * Some data source formats allow for the number of values in each record to vary. This
     * function indicates if this is the case for the currently opened data source.
     *
     * Note that this function makes no guarantee about the value returned for a closed data source.
     *
     * @return true if the data source is known to contain records with different numbers
     * of characteristics in open data source, false otherwise
     */
    boolean isVariableLength();
    
    /**
     * Is the data source being adapted by this IDataAdapter hierachcal?
     *
     * @return True if the data source involves some form of heirachcal structure,
     *  false otherwise.
     */
    boolean isHierarchical();
    
    /**
     * Close the connection to the data source represented by this object's data source object.
     *
     * After this function is called the object will no longer be useable.
     *
     * @throws
     * com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException
     */
    void close() throws DataAdapterException;
    
    /**
     * Get a unique name for the data source used by this data adapter.
     *
     * The name returned will 'best effort' try to be a logical name for the data source, i.e.
     * if the data source is a file then the name will be the full path to the file, if it is
     * a database then it will probably be the database instance name.
     *
     * If this fails fall back to toString().
     *
     * @return a unique name for the data source
     */
    String getDataSourceName();
    
    /**
     * Create a record from the given characteristic names and values.
     */
    R createRecord(List<String> characteristics, List<String> value);
}
