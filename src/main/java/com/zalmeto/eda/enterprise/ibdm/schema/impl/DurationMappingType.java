package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IDurationMappingType;

/**
 *
 * <p>Java class for duration_t complex type.
 *
 */
public class DurationMappingType extends AbstractMappingType implements IDurationMappingType {
    private static final long serialVersionUID = 9001139914038038340L;
    /**
     * Plain text, not checked here against DurationFormatType values.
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
        // Only format is printed; refName is omitted.
        return "DurationMappingType{" +
                "format=" + format +
                '}';
    }
}
