package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;
import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataAdapter;
import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataSourceReader;
import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataSourceWriter;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVWriter;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;

import java.util.List;

/**
 * Provides an abstract data adapter that abstracts the CSVReader and provides an instance
 * of an IDataSourceReader.
 *
 */
public abstract class CSVDataAdapter<T> implements IDataAdapter<T, CSVDataRecord> {

    private static final ExpLogger LOGGER = new ExpLogger(CSVDataAdapter.class);

    protected T                    csvDataSource;
    protected IDataSourceReader    reader;
    protected IDataSourceWriter    writer;

    /**
     * Close off the instance of the IDataSourceReader.
     * @param reader The instance which is to be closed.
     * @throws DataAdapterException if the performing a clean up operation fails.
     */
    @Override
    public void closeReader(IDataSourceReader reader) throws DataAdapterException {
        // Only the instance this adapter handed out may be closed; passing another reader, or
        // closing when none is open, gives 00007.
        if (this.reader != null && this.reader == reader) {
            this.reader.done();
            // Clearing the field lets canRead, canWrite and getWriter succeed again.
            this.reader = null;
        } else {
            throw new DataAdapterException("00007", new String[0]);
        }
    }

    /**
     * Close off the instance of the IDataSourceWriter.
     * @param writer The instance which is to be closed.
     * @throws DataAdapterException if the performing a clean up operation fails.
     */
    @Override
    public void closeWriter(IDataSourceWriter writer) throws DataAdapterException {
        // Same identity rule as closeReader; a mismatch or a missing writer gives 00006.
        if (this.writer != null && this.writer == writer) {
            this.writer.done();
            this.writer = null;
        } else {
            throw new DataAdapterException("00006", new String[0]);
        }
    }

    @Override
    public boolean canRead() {
        // Reading and writing are mutually exclusive; the adapter is free only when neither is
        // open.
        return reader == null && writer == null;
    }

    @Override
    public boolean canWrite() {
        return reader == null && writer == null;
    }

    /**
     * @see com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataAdapter#getDataSource()
     */
    @Override
    public T getDataSource() {
        return csvDataSource;
    }

    @Override
    public void setDataSource(T dataSource) {
        try {
            // close off any reader/writer instances that are currently open
            if (reader != null) {
                this.closeReader(reader);
            } else if (writer != null) {
                this.closeWriter(writer);
            }
        } catch (DataAdapterException daEx) {
            LOGGER.error(daEx.getLocalizedMessage(), daEx);
        }

        initialise(dataSource);
    }

    /**
     * Method to initialise this instance. Protected to allow it to be used
     * by sub-classes.
     * @param csvFile The data source.
     */
    protected void initialise(T csvFile) {
        csvDataSource = csvFile;
    }

    /**
     * Retrieve the underlying IDataSourceWriter.
     * 
     * Implementing classes should consider the use synchronised methods.
     * 
     * @return The device for writing to the data source.
     * @throws DataAdapterException if a reader is open or a problem occurs making the writer.
     */
    @SuppressWarnings("unchecked")
    @Override
    public IDataSourceWriter getWriter() throws DataAdapterException {
        // A writer cannot be created while a reader is open (code 00004).
        if (reader != null) {
            throw new DataAdapterException("00004", new String[0]);
        }

        // Repeat calls return the same writer until it is closed, so the file is opened only once.
        if (writer == null) {
            writer = new CSVAdapterWriter(this.getCSVWriter());
        }

        return writer;
    }

    /**
     * Abstract method which returns an instance of the ICSVWriter based on the adapter implementation.
     * @return The file based writer.
     * @throws DataAdapterException if the Writer cannot be created.
     */
    protected abstract ICSVWriter getCSVWriter() throws DataAdapterException;

    /**
     * Return the Reader for processing the data connected to this file.
     *
     * Implementing classes should consider the use synchronised methods.
     *
     * @return The device for reading from this file source.
     * @throws DataAdapterException if a writer is open or a problem occurs making the reader.
     */
    @SuppressWarnings("unchecked")
    @Override
    public IDataSourceReader getReader() throws DataAdapterException {
        // A reader cannot be created while a writer is open (code 00005).
        if (writer != null) {
            throw new DataAdapterException("00005", new String[0]);
        }

        // Repeat calls return the same reader, so its position in the data is kept between calls.
        if (reader == null) {
            reader = new CSVAdapterReader(this.getCSVReader());
        }

        return reader;
    }

    /**
     * Abstract method to provide the correct reader implementation based
     * on the derived class, for example a Filesystem adapter may just return
     * a Header based CSV reader, whereas a DataSource adapter could return
     * a Header Record Reader.
     * @return The CSV file reader
     * @throws DataAdapterException if the CSV reader cannot be created.
     */
    protected abstract IHeaderRecordReader getCSVReader() throws DataAdapterException;

    /**
     * @see com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataAdapter#setWriter(
     *com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataSourceWriter)
     */
    @Override
    public void setWriter(IDataSourceWriter writer) throws DataAdapterException {
        // An injected writer is accepted only when the adapter is idle (else 00008); afterwards it
        // blocks getReader until closeWriter is given the same instance.
        if (this.reader == null && this.writer == null) {
            this.writer = writer;
        } else {
            throw new DataAdapterException("00008", new String[0]);
        }
    }

    @Override
    public CSVDataRecord getRecord(long recordIndex) throws DataAdapterException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void updateRecord(long recordIndex, CSVDataRecord record) throws DataAdapterException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isVariableLength() {
        return false;
    }

    @Override
    public boolean isHierarchical() {
        return false;
    }

    /**
     * Close off any open Reader/Writers on this instance of the adapter.
     * @throws DataAdapterException if a cleanup operation fails.
     */
    @Override
    public void close()
            throws DataAdapterException {
        // Closes whichever single reader or writer is open; with neither open this does nothing.
        if (this.reader != null) {
            this.closeReader(this.reader);
        } else if (this.writer != null) {
            this.closeWriter(this.writer);
        }
    }

    @Override
    public CSVDataRecord createRecord(List<String> characteristics, List<String> values) {
        // No check is made that the two lists have the same length.
        return CSVDataRecord.create(characteristics, values);
    }
}
