package com.zalmeto.eda.enterprise.ibdm.schema;

import java.io.Serializable;

/**
 * The Java class for the Mapping.Type complex type.<br>
 * Metadata each data node data type.
 */
public interface IMappingType extends Serializable {

    /**
     * Get value of the RefName property.
     *
     * @return value of the RefName attribute
     */
    String getRefName();

    /**
     * Set value of the RefName property.
     *
     * @param refName the new value for the RefName attribute
     */
    void setRefName(String refName);
}
