package com.zalmeto.eda.enterprise.ibdm.schema;

import java.math.BigInteger;

/**
 * The interface of the Java class for the Mapping.Type.String complex type.
 */
public interface IStringMappingType extends IMappingType {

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

    /**
     * Set value of the regex property.
     *
     * @param regex the new value for the regex attribute
     */
    void setRegex(String regex);

    /**
     * Get value of the regex property.
     *
     * @return value of the regex attribute
     */
    String getRegex();
}
