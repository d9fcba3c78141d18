package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataSourceWriter;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVWriter;
import com.zalmeto.eda.framework.dataconnector.business.datasink.interfaces.IRecordWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of IDataSourceWriter for CSV Files.
 *
 */
public class CSVAdapterWriter implements IDataSourceWriter<CSVDataRecord, IRecordWriter.OutputConfigurator, CSVHeaderConfigurator> {
    /**
     * Counts data lines only; the header written by initialise is not included.
     */
    private final ICSVWriter csvWriter;
    private int              recordCount = 0;

    public CSVAdapterWriter(ICSVWriter writer) {
        this.csvWriter = writer;
    }

    /**
     * Clean up the DataSourceIO instance and close the underlying DataSource.
     */
    @Override
    public void done() {
        csvWriter.done();
    }

    /**
     * Write a new record to the underlying data source.
     * 
     * @param record The record to be written.
     * @param dataSourceSpecificOutputConfig Optional configuration
     * @return The number of records written to the data source, including the one written with this write operation.
     * @throws IOException if an error occurrs whilst writing the Record.
     */
    @Override
    public int writeRecord(CSVDataRecord record, IRecordWriter.OutputConfigurator dataSourceSpecificOutputConfig)
            throws IOException {
        // Only the values are written; the record's characteristic names are ignored, so column
        // order is the record's value order.
        List<CSVRecordValue> values = record.getValues();
        String[] writeValues = new String[values.size()];

        List<String> dataValues = new ArrayList<>();
        for (CSVRecordValue val : values) {
            dataValues.add(val.getValue());
        }
        // The array is pre-sized, so toArray fills it in place without allocating another.
        csvWriter.writeLine(dataValues.toArray(writeValues));
        // Pre-increment, so the first record written returns 1, the second 2, and so on.
        return ++recordCount;
    }

    /**
     * Write the initial header record(s) to the data source.
     * 
     * @param headerConfig Configuration object for initialising a writer.
     * @throws IOException if an error occurs whilst writing the header.
     */
    @Override
    public void initialise(CSVHeaderConfigurator headerConfig) throws IOException {
        // Should be called once, before the first writeRecord, or the header line will not be
        // first in the output.
        csvWriter.writeLine(headerConfig.getColumnNames());
    }

}
