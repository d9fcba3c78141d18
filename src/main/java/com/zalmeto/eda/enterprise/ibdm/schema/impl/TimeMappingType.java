package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.ITimeMappingType;

/**
 * <p>
 * Java class for timeMappingType complex type.
 * </p>
 *                     
 */
public class TimeMappingType extends AbstractMappingType implements ITimeMappingType {

    private static final long serialVersionUID = 1776976408933270602L;

    /**
     * A plain String, not a TimeFormatType, and not checked against those constants here.
     */
    protected String format;

    /**
     * Gets the value of the format property.
     * <p>
     * @return possible object is
     * {@link String }
     *     
     */
    @Override
    public String getFormat() {
        return format;
    }

    /**
     * Sets the value of the format property.
     * <p>
     * @param value allowed object is
     * {@link String }
     *     
     */
    @Override
    public void setFormat(String value) {
        this.format = value;
    }

    @Override
    public String toString() {
        // Shows only the format.
        return "TimeMappingType{" + "format=" + format + '}';
    }

}
