/*
 * Adapts a header-aware line reader to the record-reading interface. The constructor takes the
 * header row once, and each nextRecord call reads one raw line and pairs it with those names in a
 * CSVDataRecord. A null line marks the end of input, and I/O failures come back as
 * DataAdapterException.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.adapter.exceptions.DataAdapterException;
import com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces.IDataSourceReader;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of IDataSourceReader for CSV files.
 *
 */
public class CSVAdapterReader implements IDataSourceReader<CSVDataRecord> {

    final IHeaderRecordReader csvReader;
    private List<String>      headerNames = new ArrayList<>();

    public CSVAdapterReader(IHeaderRecordReader reader) {
        this.csvReader = reader;
        // Header names are fetched once and copied into headerNames, so later changes to the
        // wrapped reader's array are not seen here.
        String[] headers = csvReader.getHeaderLine();

        headerNames.addAll(Arrays.asList(headers));
    }

    @Override
    public CSVDataRecord nextRecord() throws DataAdapterException {
        try {
            final List<String> nextLine = readLine();

            if (nextLine == null) {
                return null;
            }

            // Every record gets this same headerNames list as its characteristics, and
            // CSVDataRecord keeps that reference rather than copying it.
            return CSVDataRecord.create(headerNames, nextLine);
        } catch (IOException ioEx) {
            throw new DataAdapterException("00003", ioEx, new String[] { ioEx.getLocalizedMessage() });
        }
    }

    /**
     * Get the first line of the CSV File, i.e. the characteristic names for the columns.
     *
     * @return The values in the first line.
     */
    @Override
    public String[] getHeaderLine() {

        // A fresh array is built on each call, so callers cannot alter headerNames through it.
        return headerNames.toArray(new String[headerNames.size()]);
    }

    @Override
    public List<String> readLine() throws IOException {
        return csvReader.readLine();
    }

    @Override
    public void done() {
        csvReader.done();
    }
}
