package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

import groovy.lang.GString;

/**
 * This class implements a wrapper around a {@link DataTypeConverter} and converts Groovy-specific values
 * (groovy.lang.GString) to a plain String before they are passed to the delegate
 *
 * @param <E> Date for date type conversion, BigDecimal, Integer etc for decimal etc
 */
public class GroovyAwareDataTypeConverter<E> implements DataTypeConverter<E> {

    private DataTypeConverter<E> delegate;

    public GroovyAwareDataTypeConverter(DataTypeConverter<E> delegate) {
        this.delegate = delegate;
    }

    @Override
    public E convertToType(Object mayBeGroovySpecificType, CharacteristicMetadata metadata) throws ConversionException, ValidationException {
        Object value = mayBeGroovySpecificType;

        // A GString is not a String, so without this the delegates would reject it as an
        // unsupported type.
        if (mayBeGroovySpecificType instanceof GString) {
            value = mayBeGroovySpecificType.toString();
        }

        // All other values, including null, reach the delegate unchanged.
        return delegate.convertToType(value, metadata);

    }
}
