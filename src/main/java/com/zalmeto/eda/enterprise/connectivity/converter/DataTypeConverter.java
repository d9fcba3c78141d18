/*
 * Contract for turning an arbitrary input value into type E, using characteristic metadata for
 * validation and for naming the characteristic in errors.
 */
package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

public interface DataTypeConverter<E> {
    public E convertToType(Object value, CharacteristicMetadata metadata) throws ConversionException, ValidationException;
}
