/*
 * Concrete subclass whose two constructors forward to DelimitedStringToMapConverter, so both
 * header modes and their validation are inherited unchanged.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;

public class DelimitedStringToMapConverterImpl extends DelimitedStringToMapConverter {
    
    public DelimitedStringToMapConverterImpl(final String[] inputHeaders, final String delimiter) throws CoreBusinessException {
        super(inputHeaders, delimiter);
    }

    public DelimitedStringToMapConverterImpl(final String delimiter) throws InterfaceBrokerBusinessException {
        super(delimiter);
    }
    
}
