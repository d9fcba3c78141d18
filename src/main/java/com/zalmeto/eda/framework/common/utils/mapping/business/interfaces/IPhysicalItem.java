package com.zalmeto.eda.framework.common.utils.mapping.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.utils.automapping.IMappableItem;

import java.io.Serializable;

/**
 * The interface implemented by objects representing physical database fields.
 */
@ProviderType
public interface IPhysicalItem extends IMappableItem, Serializable{
    /**
     * Constants for Field Property Names used by bound UI components.
     */
    enum PROPERTY {
        /**
         * NAME.
         */
        name,

        /**
         * MAPPING_COUNT.
         */
        mappingsCount,

        /**
         * LENGTH.
         */
        length,

        /**
         * SCALE.
         */
        scale,

        /**
         * DATA_TYPE.
         */
        dataType
    }

    /**
     * Returns a string representing the name of the field.
     * @return a string representation of the field name.
     */
    String getName();

    /**
     * Sets a string representing the name of the field.
     * @param name the name of the field.
     */
    void setName(String name);

    /**
     * Returns the length of the field.
     * @return field length in bytes
     */
    int getLength();

    /**
     * Sets the length of the field.
     * @param length length of the field in bytes
     */
    void setLength(int length);

    /**
     * Returns the scale of the field.
     * @return field scale in bytes
     */
    int getScale();

    /**
     * Sets the scale of the field.
     * @param scale scale of the field in bytes
     */
    void setScale(int scale);

    /**
     * Returns the datatype of the field.
     * @return the datatype of the field.
     */
    DataType getDataType();

    /**
     * Sets the datatype of the field.
     * @param dataType the datatype of the field.
     */
    void setDataType(DataType dataType);

    /**
     * Is this field used in any mapping diagram?
     * @return true if the field has been mapped.
     */
    boolean hasBeenMapped();

    /**
     * Gets the number of mappings this object is involved in.
     * @return the number of mappings this physical item is involved in.
     */
    Integer getMappingsCount();

    /**
     * Sets the number of mappings this object is involved in.
     * @param count the number of mappings this physical item is involved in.
     */
    void setMappingsCount(int count);

    /**
     * Increment number of times this physical item has been mapped.
     */
    void incrementMappingsCount();

    /**
     * Decrement number of times this physical item has been mapped.
     */
    void decrementMappingsCount();
}
