package com.zalmeto.eda.enterprise.bpa.datamap.converter;

import com.zalmeto.eda.enterprise.bpa.ipf.ErrorCodeConstants;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts an {@link Map} to a string map.
 */
public class MapDataTypeConverter implements DataTypeConverter<Map<String, String>> {

    /**
     * Keys and values are both converted with this converter, so each must be a CharSequence or
     * null.
     */
    private final DataTypeConverter<String> stringConverter;

    /**
     * Converts objectToConvert to a string map, containing string representations of keys of objectToConvert mapped to string representations of values of
     * objectToConvert.
     * <p>
     * The conversion is carried out with {@link StringDataTypeConverter}.
     * </p>
     * <p>
     * Returns null if objectToConvert is null. Throws exception if objectToConvert is not an instance of {@link Map}.
     * </p>
     * 
     * @param objectToConvert
     *            the object to convert
     * @return data type converted
     * @throws InterfaceBrokerSystemException
     *             if objectToConvert is not an instance of {@link Map} or string converting of keys and values failed
     */
    @Override
    public Map<String, String> convert(final Object objectToConvert) throws InterfaceBrokerSystemException {
        // A null input gives null, not an empty map.
        if (objectToConvert == null) {
            return null;
        } else if (objectToConvert instanceof Map<?, ?>) {
            // A new HashMap is filled, so the input map is left unchanged and its iteration order
            // is not kept. Two distinct keys with the same text collide, and the one iterated
            // later wins.
            final Map<String, String> stringMap = new HashMap<String, String>();
            @SuppressWarnings("unchecked")
            final Map<Object, Object> tempMap = (Map<Object, Object>) objectToConvert;
            // The first entry that fails to convert stops the whole conversion; no partial map is
            // returned.
            for (Map.Entry<Object, Object> entry : tempMap.entrySet()) {
                final Object key = entry.getKey();
                final Object value = entry.getValue();
                convertMapEntryToString(stringMap, key, value);
            }
            return stringMap;
        } else {
            final String actualValue = objectToConvert.toString();
            final String actualType = objectToConvert.getClass().getName();
            final String expectedType = Map.class.getName();
            throw new InterfaceBrokerSystemException(ErrorCodeConstants.FATAL_CONVERT_VALUE, new String[] {actualValue, actualType, expectedType});
        }
    }

    /**
     * Params of the wrapped error are key, key type, value and value type, with the cause
     * attached.
     */
    private void convertMapEntryToString(final Map<String, String> stringMap, final Object key, final Object value) throws InterfaceBrokerSystemException {
        try {
            final String stringKey = stringConverter.convert(key);
            final String stringValue = stringConverter.convert(value);
            stringMap.put(stringKey, stringValue);
        } catch (InterfaceBrokerSystemException ex) {
            final String keyType = key == null ? "null" : key.getClass().getName();
            final String valueType = value == null ? "null" : value.getClass().getName();
            throw new InterfaceBrokerSystemException(ErrorCodeConstants.FATAL_CONVERT_MAP_VALUE, ex, new String[] {String.valueOf(key), keyType, String.valueOf(value), valueType});
        }
    }

    /**
     * Default constructor.
     */
    public MapDataTypeConverter() {
        stringConverter = new StringDataTypeConverter();
    }
}
