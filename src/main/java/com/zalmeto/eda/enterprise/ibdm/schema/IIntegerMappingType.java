package com.zalmeto.eda.enterprise.ibdm.schema;

import java.math.BigInteger;

/**
 * The interface of the Java class for the Mapping.Type.Integer complex type.
 */
public interface IIntegerMappingType extends IMappingType {

    /**
     * Get value of the length property.
     *
     * @return value of the length attribute
     */
    BigInteger getLength();

    /**
     * Set value of the length property.
     *
     * @param length the new value for the length attribute
     */
    void setLength(BigInteger length);

}
