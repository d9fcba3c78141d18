/*
 * Routes each conversion to a type-specific converter chosen by the metadata's data type name. The
 * map is filled once in the constructor and looked up with an exact, case-sensitive key. An empty
 * type name fails with 29012, and a name with no converter fails with 29016.
 */
package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityDataTypeConverter implements DataTypeConverter<Object> {
    private final Logger log = LoggerFactory.getLogger(ConnectivityDataTypeConverter.class);

    /**
     * "Float" maps to DoubleConverter and "Decimal" to BigDecimalConverter. Any other name,
     * including a differently cased one, finds no entry.
     */
    private final Map<String, DataTypeConverter> dataType2Converter = new HashMap<String, DataTypeConverter>();

    public ConnectivityDataTypeConverter() {
        dataType2Converter.put("String", new StringConverter());
        dataType2Converter.put("Integer", new IntegerConverter());
        dataType2Converter.put("Float", new DoubleConverter());
        dataType2Converter.put("Decimal", new BigDecimalConverter());
        dataType2Converter.put("Date", new DateConverter());
    }

    public Object convertToType(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        // getDataType may already throw. DefaultCharacteristicMetadata throws 29012 when the entry
        // is absent, so the empty check below catches other implementations that return null or
        // "".
        String dataType = metadata.getDataType();
        String charFullName = metadata.getCharacteristicName();
        if (StringUtils.isEmpty(dataType)) {
            throw new ConversionException("29012", charFullName);
        }
        log.debug(LoggerUtilities.getSLF4JMessage("Converting value [{}] for characteristic [{}] from type [{}] to type [{}]",
                new Object[]{value, charFullName, value == null ? null : value.getClass().getName(), dataType}));
        DataTypeConverter converter = dataType2Converter.get(dataType);
        if (converter == null) {
            throw new ConversionException("29016", dataType, charFullName);
        }

        // The chosen converter does its own mandatory, type and range checks; nothing more is done
        // with the result here.
        return converter.convertToType(value, metadata);
    }
}
