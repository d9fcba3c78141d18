package com.zalmeto.eda.enterprise.bpa.conversion;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * Adds nothing to MapToDelimitedStringConverter; the same header and delimiter rules and error
 * codes apply to every conversion.
 */
public class MapToDelimitedStringConverterImpl extends MapToDelimitedStringConverter {
    
    /**
     * Creates a MapToDelimitedStringConverter with the given headers and separator.
     * Headers defines what and in what order are entries of map to be converted to delimited string.
     * @param outputHeaders        Ordered header array.
     * @param delimiter            Delimiter String to separate entries
     * @throws CoreBusinessException
     */
    public MapToDelimitedStringConverterImpl(final String[] outputHeaders, final String delimiter) throws CoreBusinessException {
        super(outputHeaders, delimiter);
    }
    
}
