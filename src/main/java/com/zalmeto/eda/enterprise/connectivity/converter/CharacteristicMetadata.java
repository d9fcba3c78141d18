package com.zalmeto.eda.enterprise.connectivity.converter;

import com.zalmeto.eda.enterprise.connectivity.ValidationException;

/**
 * Interface define a list of methods for getting the characteristic metadata
 * like name, datatype, length, scale etc...
 */

public interface CharacteristicMetadata {
    /**
     * Every getter except the name and the mandatory flag may throw ValidationException when
     * metadata is missing or invalid.
     */
    public String getCharacteristicName();

    public String getDataType() throws ValidationException;

    public int getLength() throws ValidationException;

    public int getScale() throws ValidationException;

    public String getDataFormat() throws ValidationException;

    public boolean isMandatory();
}
