/*
 * Loads a CSV mapping file once, in the constructor, into a map from characteristic name to array
 * size, which getCharArraySizeMap then returns. The path is resolved through FileResolver and the
 * file is read as UTF-8 line by line. Any IOException is rethrown as a CoreBusinessException with
 * code "00008".
 */
package com.zalmeto.eda.enterprise.webservice.converter;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvCharacteristicsMapCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(CsvCharacteristicsMapCreator.class);

    public final static String DELIMITER = ",";

    private final String mappingFile;

    private Map<String, Integer> charArraySizeMap;

    /**
     * 
     * @param mappingFile should be a csv file which contains characteristics
     *            and its corresponding arraysize delimited by
     *            {@value #DELIMITER}
     */
    public CsvCharacteristicsMapCreator(String mappingFile)
            throws CoreBusinessException {
        this.mappingFile = mappingFile;

        init();
    }

    private void init() throws CoreBusinessException {
        this.charArraySizeMap = readFileToCharArraySizeMap();

    }

    private Map<String, Integer> readFileToCharArraySizeMap()
            throws CoreBusinessException {
        Map<String, Integer> map;
        File file = FileResolver.createFile(mappingFile);
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("[mappingFile={}]",
                this.mappingFile));
        
        // The three readers are closed in reverse order when the block ends, on success or
        // failure.
        try (FileInputStream fileInputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(
                        fileInputStream, "UTF8");
                BufferedReader bReader = new BufferedReader(inputStreamReader);) {

            String line;
            Map<String, Integer> arrayMap = new HashMap<String, Integer>();
            while ((line = bReader.readLine()) != null) {
                // Each line must hold a name and an integer separated by a comma, and fields after
                // the second are ignored. A line without a second field, or with a non-numeric
                // one, ends in an unchecked exception that is not wrapped.
                String[] tokens = line.split(DELIMITER);
                // Both fields are trimmed. Example: "address.line , 3" maps "address.line" to 3,
                // and a repeated name keeps the value from the later line.
                arrayMap.put(tokens[0].trim(),
                        Integer.valueOf(tokens[1].trim()));
            }

            map = arrayMap;
        } catch (IOException e) {
            throw CoreBusinessExceptionHandler.handleException(
                    "00008", e);
        }
        
        return map;
    }
    
    public Map<String, Integer> getCharArraySizeMap() {
        return this.charArraySizeMap;
    }
}
