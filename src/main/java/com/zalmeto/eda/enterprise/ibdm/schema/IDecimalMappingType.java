package com.zalmeto.eda.enterprise.ibdm.schema;

import java.math.BigInteger;

/**
 * The interface of the Java class for the Mapping.Type.Float complex type.
 */
public interface IDecimalMappingType extends IMappingType {

	/**
     * Get value of the scale property.
     *
     * @return value of the scale attribute.
     */
    BigInteger getScale();

    /**
     * Set value of the scale property.
     *
     * @param scale the new value for the scale attribute
     */
    void setScale(BigInteger scale);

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
     * Get value of the Format property.
     *
     * @return value of the format attribute
     */
    String getFormat();

    /**
     * Set value of the format property.
     *
     * @param format the new value for the format attribute
     */
    void setFormat(String format);
}
