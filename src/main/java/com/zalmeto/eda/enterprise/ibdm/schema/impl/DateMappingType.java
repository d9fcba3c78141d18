package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IDateMappingType;

/**
 * Generic date node.
 *
 * <p>Java class for date_t complex type.
 *
 */
public class DateMappingType extends AbstractMappingType implements IDateMappingType {

    private static final long serialVersionUID = 745910348595722168L;

    /**
     * Free text, not checked against DateFormatType constants; null means no format set.
     */
    protected String format;

    /**
     * Gets the value of the format property.
     *
     * @return possible object is {@link String }
     */
    @Override
    public String getFormat() {
        return format;
    }

    /**
     * Sets the value of the format property.
     *
     * @param value allowed object is {@link String }
     */
    @Override
    public void setFormat(String value) {
        format = value;
    }

    @Override
    public String toString() {
        // Only format is printed; refName from the base class is omitted.
        return "DateMappingType{" +
                "format=" + format +
                '}';
    }
}
