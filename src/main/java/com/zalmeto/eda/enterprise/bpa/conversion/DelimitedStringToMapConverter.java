/*
 * Turns one delimited record into a map from column name to value. The column names are either
 * fixed at construction or read from a header line in each input, followed by one data line.
 * transmutate chooses the header and data text by mode, splits both on the whole delimiter keeping
 * empty fields, checks that the counts match and pairs names with values by position.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

import com.zalmeto.eda.enterprise.bpa.conversion.api.StringToMapConverter;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts a delimited (DSV) string to a map of header name to value. The headers are either given up front or
 * taken from the first line of the input.
 *
 */
public class DelimitedStringToMapConverter implements StringToMapConverter {
    
    private static final transient Logger LOGGER = LoggerFactory.getLogger(DelimitedStringToMapConverter.class);
    
    private String[] headers = null;
    private String delimiter;
    private boolean csvStringContainsHeader;
    
    /**
     * Chains to the delimiter constructor first, so the delimiter is validated, then turns
     * header-line mode off. validateHeader runs before clone, so a null or empty array fails with
     * 19108 rather than a NullPointerException.
     */
    public DelimitedStringToMapConverter(String[] inputHeaders, final String delimiter) throws CoreBusinessException {
        this(delimiter);
        this.csvStringContainsHeader = false;
        validateHeader(inputHeaders);
        this.headers = inputHeaders.clone();
        LOGGER.debug("input headers = " + StringUtils.join(headers, ", "));
    }
    
    public DelimitedStringToMapConverter(final String delimiter) throws InterfaceBrokerBusinessException {
        this.delimiter = delimiter;
        this.csvStringContainsHeader = true;
        LOGGER.debug("delimiter = {}", this.delimiter);
        validateDelimiter(delimiter);
    }
    
    
    @Override
    public Map<String, String> transmutate(final String data) throws CoreBusinessException {
        final String csvData;
        final String[] headers;
        if (csvStringContainsHeader) {
            // StringUtils.split treats each separator character as a split point and drops empty
            // tokens, so blank lines are skipped. Only rows[1] is used as data; later lines are
            // ignored.
            final String[] rows = StringUtils.split(data, System.getProperty("line.separator"));
            csvData = rows.length >= 2 ? rows[1] : "";
            headers = rows.length >= 1 ? StringUtils.splitByWholeSeparatorPreserveAllTokens(rows[0].trim(), delimiter, -1)  : new String[0];
        } else {
            csvData = data;
            headers = this.headers;
        }
        
        // Keeping all tokens preserves empty fields, so "a,,b" with "," gives [a, , b], and -1
        // sets no cap on the count. An empty data line splits to zero tokens and so fails the
        // length check.
        final String[] dataArray = StringUtils.splitByWholeSeparatorPreserveAllTokens(csvData.trim(), delimiter, -1);
        
        validateHeader(headers);
        validateLength(headers, dataArray);
        
        return aggregateDataArrayToCharacteristicKeyToValueMap(headers, dataArray);
    }
    
    public void updateFields(final AttributeContext attrContext) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Pairs values by index once validateLength has made both arrays the same length. A repeated
     * header keeps its last value, so headers [a, a] with [1, 2] give {a=2}, and the HashMap does
     * not keep column order.
     */
    private Map<String, String> aggregateDataArrayToCharacteristicKeyToValueMap(final String[] headers, final String[] dataArray) {
        final Map<String, String> characteristicKeyToValueMap = new HashMap<>();
        for (int i = 0; i < headers.length; i++) {
            characteristicKeyToValueMap.put(headers[i], dataArray[i]);
        }
        return characteristicKeyToValueMap;
    }
    
    private void validateHeader(final String[] headers) throws InterfaceBrokerBusinessException {
        if (headers == null || headers.length == 0) {
            throw new InterfaceBrokerBusinessException("19108");
        }
    }
    
    private void validateDelimiter(final String delimiter) throws InterfaceBrokerBusinessException {
        if (delimiter == null || delimiter.length() == 0) {
            throw new InterfaceBrokerBusinessException("19110");
        }
    }
    
    private void validateLength(final String[] headers, final String[] dataArray) throws InterfaceBrokerBusinessException {
        if (headers.length != dataArray.length) {
            throw new InterfaceBrokerBusinessException("19109", String.valueOf(headers.length), String
                    .valueOf(dataArray.length), Arrays.toString(dataArray));
        }
    }
    
}
