/*
 * Reads a CSV stream whose first line names the columns. The constructor consumes that line and
 * keeps it, so every later readLine call returns data rows.
 */
package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVConfig;
import com.zalmeto.eda.framework.dataconnector.business.csv.interfaces.ICSVHeaderReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class CSVHeaderReader
    extends CSVReader
    implements ICSVHeaderReader {

    private String[]      headerLine;
    
    /**
     * package scoped constructor, should only really be constructed by the {@link CSVFactory}.
     * @param is
     * @param config
     * @throws IOException 
     */
    /* package */ CSVHeaderReader(InputStream is, ICSVConfig config) throws IOException {
        super(is, config);
        List<String> headerLineValues = readLine();
        
        // An empty stream gives an empty header array rather than null.
        if (headerLineValues == null) {
            headerLine = new String[0];
        } else {
            headerLine = headerLineValues.toArray(new String[0]);
        }
        
        // Null cells become the configured null string, and every name is trimmed whatever the
        // trim setting is; for example, a header cell of " id " becomes "id".
        for (int i = 0 ; i < headerLine.length ; i++) {
            if (headerLine[i] == null) {
                headerLine[i] = config.getNullValue();
            }
            
            headerLine[i] = headerLine[i].trim();
        }
    }
   
    @Override
    public String[] getHeaderLine() {
        // Returns the internal array, so a caller that edits it changes the header for every user.
        return headerLine;
    }
    
}
