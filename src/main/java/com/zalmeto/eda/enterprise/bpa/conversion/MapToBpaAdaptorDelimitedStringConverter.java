/*
 * Renders a list of records as delimited text: a header line, then one line per record, joined
 * with "\n" and with no trailing newline. The separator-only constructor derives columns from the
 * first record's keys and writes values itself. The headers constructor hands each record to a
 * MapToDelimitedStringConverter, which requires every record to hold exactly those keys. An empty
 * list gives an empty string in both modes.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MapToBpaAdaptorDelimitedStringConverter implements Transmutator<String, List<Map<String, String>>> {
    
    private MapToDelimitedStringConverter mapToDelimitedStringConverter;
    /**
     * Only the separator constructor sets this flag, and in that mode
     * mapToDelimitedStringConverter stays null.
     */
    private boolean deriveHeadersFromData = false;
    
    /**
     * Read only when headers are derived; in the other mode the wrapped converter's delimiter is
     * used instead.
     */
    private String delimiter = ",";
    
    /**
     * Any non-empty separator is accepted, including several characters; null or empty throws
     * CoreBusinessException.
     */
    public MapToBpaAdaptorDelimitedStringConverter(String separator) throws CoreBusinessException {
        deriveHeadersFromData = true;
        if (separator != null && !separator.isEmpty()) {
            this.delimiter = separator;
        } else {
            throw new CoreBusinessException("Delimiter must be a single character.");
        }
    }
    
    public MapToBpaAdaptorDelimitedStringConverter(final String[] outputHeaders, final String delimiter) throws
            CoreBusinessException {
        this.mapToDelimitedStringConverter = new MapToDelimitedStringConverter(outputHeaders, delimiter);
    }
    
    @Override
    public String transmutate(final List<Map<String, String>> mapList) throws CoreBusinessException {
        String transmutedString = "";
        
        if (!mapList.isEmpty()) {
            if (deriveHeadersFromData) {
                transmutedString = transmuteToDelimitedData(mapList);
            } else {
                transmutedString = performDefaultTransmutate(mapList);
            }
        }
        
        return transmutedString;
    }
    
    /**
     * For headers [id, name] with ";" and the record {name=a, id=1}, the result is "id;name\n1;a".
     * A record with extra or missing keys makes the wrapped converter throw, and no text is
     * returned for the list.
     */
    private String performDefaultTransmutate(List<Map<String, String>> mapList) throws CoreBusinessException {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.join(mapToDelimitedStringConverter.getHeaders(),
                                   mapToDelimitedStringConverter.getDelimiter())
                 );
        for (final Map<String, String> map : mapList) {
            sb.append("\n");
            sb.append(mapToDelimitedStringConverter.transmutate(map));
        }
        return sb.toString();
    }
    
    private String transmuteToDelimitedData(final List<Map<String, String>> mapList) {
        final List<String> headers = new ArrayList<>();
        final StringBuilder stringBuilder = new StringBuilder();
        
        prepareHeader(mapList, headers, stringBuilder);
        
        populateRecords(mapList, headers, stringBuilder);
        
        return stringBuilder.toString();
    }
    
    /**
     * Derives the headers from the keys of the first record only.
     *
     * @param mapList
     * @param headers
     * @param stringBuilder
     */
    private void prepareHeader(final List<Map<String, String>> mapList, final List<String> headers, final StringBuilder
            stringBuilder) {
        String delimiter = "";
        // Columns follow the first record's key iteration order: insertion order for a
        // LinkedHashMap, unspecified for a HashMap. Keys found only in later records get no
        // column.
        for (final String key : mapList.get(0).keySet()) {
            headers.add(key);
            stringBuilder.append(delimiter);
            stringBuilder.append(key);
            delimiter = this.delimiter;
        }
        stringBuilder.append("\n");
    }
    
    /**
     * Each record after the first is preceded by a newline, because prepareHeader already ended
     * the header line. Missing or null values become empty cells and values are not quoted, so
     * [{a=1, b=2}, {a=3}] give "1,2\n3," after the header.
     */
    private void populateRecords(List<Map<String, String>> mapList, List<String> headers, StringBuilder stringBuilder) {
        String nextLine = "";
        for (final Map<String, String> record : mapList) {
            String delimiter = "";
            stringBuilder.append(nextLine);
            for (final String header : headers) {
                stringBuilder.append(delimiter);
                final String cellValue = record.get(header);
                stringBuilder.append((cellValue != null) ? cellValue : "");
                delimiter = this.delimiter;
            }
            nextLine = "\n";
        }
    }
    
    public void updateFields(final AttributeContext ac) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
