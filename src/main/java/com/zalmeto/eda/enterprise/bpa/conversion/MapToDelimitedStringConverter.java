/*
 * Writes one map as a single delimited line whose values follow a fixed header order. The
 * constructor validates and copies the headers and delimiter. transmutate first checks that the
 * map has as many keys as there are headers, then looks up each header and fails if any is absent.
 * getHeaders hands out copies, so callers cannot reorder the columns.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

import com.zalmeto.eda.enterprise.bpa.conversion.api.MapToStringConverter;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts a map to a delimited (DSV) string whose values follow the order of the given headers.
 *
 */
public class MapToDelimitedStringConverter implements MapToStringConverter {
    
    private static final transient Logger LOGGER = LoggerFactory.getLogger(MapToDelimitedStringConverter.class);
    
    private String[] headers;
    private String delimiter;
    
    public MapToDelimitedStringConverter(final String[] outputHeaders, final String delimiter) throws
            CoreBusinessException {
        this.validateHeader(outputHeaders);
        this.validateDelimiter(delimiter);
        this.headers = outputHeaders.clone();
        this.delimiter = delimiter;
        
        // Guarded so that the header join is built only when debug logging is on.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("output headers = {}", StringUtils.join(headers, ", ")));
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("delimiter = {}", this.delimiter));
        }
        
    }
    
    @Override
    public String transmutate(final Map<String, String> map) throws CoreBusinessException {
        
        boolean invalidFlag = false;
        
        final List<String> valueList = new ArrayList<>();
        final List<String> invalidKeyList = new ArrayList<>();
        
        // Runs before the lookup, so a map with extra keys fails with 19109 even when all headers
        // are present. For distinct headers, this check and the lookup together require the key
        // set to equal the header set.
        this.validateLength(map.keySet());
        
        for (String outputHeaderString : headers) {
            if (map.containsKey(outputHeaderString)) {
                String mapValue = map.get(outputHeaderString);
                // A header that is present with a null value gives an empty field instead of
                // failing.
                mapValue = mapValue != null ? mapValue : "";
                valueList.add(mapValue);
            } else {
                invalidFlag = true;
                invalidKeyList.add(outputHeaderString);
            }
        }
        // All missing headers are collected first, so 19107 reports them together. For example,
        // headers [id, name] and the map {id=7, x=1} pass the size check but fail listing name.
        if (invalidFlag) {
            throw new CoreBusinessException("19107", StringUtils.join(invalidKeyList, ","), StringUtils.join
                    (headers, ","));
        }
        // With headers [id, name], the delimiter "|" and the map {name=Bob, id=7}, the result is
        // "7|Bob".
        return StringUtils.join(valueList, delimiter);
    }
    
    public String getDelimiter() {
        return delimiter;
    }
    
    public String[] getHeaders() {
        return Arrays.copyOf(headers, headers.length);
    }
    
    public void updateFields(final AttributeContext ac) {
        throw new UnsupportedOperationException("Not supported yet.");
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
    
    private void validateLength(final Set<String> dataArray) throws InterfaceBrokerBusinessException {
        if (headers.length != dataArray.size()) {
            throw new InterfaceBrokerBusinessException("19109", String.valueOf(headers.length), String
                    .valueOf(dataArray.size()), dataArray.toString());
        }
    }
    
    
}
