package com.zalmeto.eda.enterprise.bpa.datamap.converter;

import com.zalmeto.eda.enterprise.bpa.ipf.ErrorCodeConstants;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

/**
 * Default converter for all String data elements.
 */
public final class StringDataTypeConverter implements DataTypeConverter<String> {

    /**
     * Converts the CharSequence data objectToConvert to a string.
     * <p>
     * Returns null if objectToConvert is null.
     * </p>
     * @param objectToConvert
     *            the object to convert
     * @return data type converted
     * @throws InterfaceBrokerSystemException
     *             if objectToConvert is not an instance of {@link CharSequence}
     */
    @Override
    public String convert(final Object objectToConvert) throws InterfaceBrokerSystemException {
        try {
            if (objectToConvert == null) {
                return null;
            } else {
                // A cast is used rather than an instanceof check, so any non-CharSequence fails
                // here. Example: Integer 5 gives FATAL_CONVERT_VALUE with params "5",
                // "java.lang.Integer", "java.lang.String".
                final CharSequence characterSequence = (CharSequence) objectToConvert;
                return characterSequence.toString();
            }
        } catch (ClassCastException classCastEx) {
            throw defineFailException(objectToConvert, classCastEx);
        }
    }

    /**
     * The expected type is reported as String, although any CharSequence is accepted.
     */
    private InterfaceBrokerSystemException defineFailException(final Object objectToConvert, final Exception castException) {
        final String actualValue = objectToConvert.toString();
        final String actualType = objectToConvert.getClass().getName();
        final String expectedType = String.class.getName();
        return new InterfaceBrokerSystemException(ErrorCodeConstants.FATAL_CONVERT_VALUE, castException, new String[] {actualValue, actualType, expectedType});
    }

  
}
