package com.zalmeto.eda.enterprise.ibdm.schema;

/**
 * The interface of the Java class for the Mapping.Type.Date complex type.
 */
public interface IDateMappingType extends IMappingType {

	/**
     * Get value of the format property.
     *
     * @return value of the format attribute
     */
    String getFormat();

    /**
     * Set value of the format property.
     *
     * @param format the new value for the format attribute.
     */
    void setFormat(String format);

}
