package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IDecimalMappingType;

import java.math.BigInteger;

/**
 * Generic float node.
 *
 * <p>Java class for float_t complex type.
 *
 */
public class DecimalMappingType extends AbstractMappingType implements IDecimalMappingType {

    private static final long serialVersionUID = -1185185279550879205L;

    /**
     * Free text with no check here; null means unset.
     */
    protected String format;
    /**
     * Both may be null when unset, and nothing here relates scale to length.
     */
    protected BigInteger length;
    protected BigInteger scale;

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
    public BigInteger getScale() {
        return scale;
    }

    @Override
    public void setScale(BigInteger value) {
        scale = value;
    }

    @Override
    public BigInteger getLength() {
        return length;
    }

    @Override
    public void setLength(BigInteger value) {
        length = value;
    }

    @Override
    public String toString() {
        // Prints format, length and scale only; refName from the base class is not included.
        return "DecimalMappingType{" +
                "format=" + format +
                ", length=" + length +
                ", scale=" + scale +
                '}';
    }
}
