package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * Contains mapping information for a Characteristic value
 */
@ProviderType
public interface MappingEntry extends Serializable {

    /**
     * Values getDataType may hold. Entries built from a characteristic take the string from its
     * DataType name.
     */
    String DATA_TYPE_NUMERIC = "Numeric";
    String DATA_TYPE_STRING = "String";
    String DATA_TYPE_DATE = "Date";
    String DATA_TYPE_BOOLEAN = "Boolean";
    String DATA_TYPE_ANY = "Any";

    /**
     * Further type names alongside DATA_TYPE_NUMERIC.
     */
    String DATA_TYPE_NUMERIC_INT = "Integer";
    String DATA_TYPE_BIGDECIMAL = "BigDecimal";

    /**
     * Gets external name.
     *
     * @return the external name
     */
    String getExternalName();

    /**
     * Sets external name.
     *
     * @param externalName the external name
     */
    void setExternalName(String externalName);

    /**
     * Gets characteristic index.
     *
     * @return the characteristic index
     */
    Integer getCharacteristicIndex();

    /**
     * Sets characteristic index.
     *
     * @param characteristicIndex the characteristic index
     */
    void setCharacteristicIndex(Integer characteristicIndex);

    /**
     * Gets array size.
     *
     * @return the array size
     */
    Integer getArraySize();

    /**
     * Sets array size.
     *
     * @param arraySize the array size
     */
    void setArraySize(Integer arraySize);

    /**
     * Gets data type.
     * Possible data types : "Numeric","String","Date","Boolean", "Any", etc
     *
     * @return the data type
     */
    String getDataType();

    /**
     * Sets data type.
     *
     * @param dataType the data type
     */
    void setDataType(String dataType);
}
