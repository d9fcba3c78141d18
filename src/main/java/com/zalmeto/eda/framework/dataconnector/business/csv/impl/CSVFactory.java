/*
 * Builds the CSV components: configs, readers, header readers, writers, and the ESV and
 * data-source objects. The factory keeps no state, and getInstance hands out a new one per call.
 * Each reader and writer method catches the IOException its constructor may throw, logs it and
 * returns null instead, so callers must check for null before use. createESVHeaderReader is the
 * one composite: it wraps a plain reader and takes its header from the caller rather than from the
 * stream.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVDataSource;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVFactory;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVHeaderReader;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVReader;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVWriter;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.IESVWriter;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Factory for creating the components for processing CSV Files.
 *
 */
public class CSVFactory implements ICSVFactory {
    private static final ExpLogger LOGGER = new ExpLogger(CSVFactory.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public ICSVConfig createCSVConfig() {
        return new CSVConfig();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICSVReader createCSVReader(InputStream is, ICSVConfig config) {
        // This stays null if construction fails, and that null is what gets returned.
        CSVReader ret = null;

        try {
            ret = new CSVReader(is, config);
        } catch (IOException e) {
            LOGGER.error("Failed to create CSVReader", e);
            // Return null
        }
        return ret;
    }

    @Override
    public ICSVHeaderReader createCSVHeaderReader(InputStream is, ICSVConfig config) {
        CSVHeaderReader ret = null;

        try {
            // The constructor reads and consumes the stream's first line as the header, so a read
            // failure there is also caught below.
            ret = new CSVHeaderReader(is, config);
        } catch (IOException e) {
            LOGGER.error("Failed to create CSVHeaderReader", e);
            // Return null
        }
        return ret;
    }
    
    /** 
     * {@inheritDoc}
     * @param esvCharacteristics characteristics (column headers) defined for the source ESV
     */
    @Override
    public ICSVHeaderReader createESVHeaderReader(InputStream is, ICSVConfig config, final String[] esvCharacteristics) {
        // A plain reader is used here, so the stream's first line comes back as data rather than
        // being taken as a header.
        final ICSVReader csvReader = this.createCSVReader(is, config);
        
        return new ICSVHeaderReader() {
            @Override
            public String[] getHeaderLine() {
                // Returns the caller's array itself, not a copy, so later changes to
                // esvCharacteristics show up here.
                return esvCharacteristics;
            }

            @Override
            public List<String> readLine() throws IOException {
                return csvReader.readLine();
            }

            @Override
            public void done() {
                csvReader.done();
            }
            
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICSVWriter createCSVWriter(OutputStream os, ICSVConfig config) {
        CSVWriter ret = null;

        try {
            ret = new CSVWriter(os, config);
        } catch (IOException e) {
            LOGGER.error("Failed to create CSVWriter", e);
            // Return null
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICSVWriter createCSVWriter(OutputStream os, ICSVConfig config, boolean append) {
        CSVWriter ret = null;

        try {
            // The append flag goes straight to the CSVWriter constructor; the two-argument
            // overload above uses the constructor without it.
            ret = new CSVWriter(os, config, append);
        } catch (IOException e) {
            LOGGER.error("Failed to creste CSVWriter", e);
            // Return null
        }
        return ret;
    }

    /**
     * To provide a static "factory method", to provide an instance of the factory.
     * @return The initialised instance of the CSVFactory.
     */
    public static ICSVFactory getInstance() {
        // Returns a new instance on every call; the factory holds no fields, so any instance
        // behaves the same.
        return new CSVFactory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IESVWriter createESVWriter() {
        return new ESV();
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ICSVDataSource createCSVDataSource() {
        return new DataSourceCSV();
    }
}
