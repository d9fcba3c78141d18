package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IIntegerMappingType;

import java.math.BigInteger;

/**
 * <p>
 * Java class for integerMappingType complex type.
 * </p>
 *
 */
public class IntegerMappingType extends AbstractMappingType implements IIntegerMappingType {

    private static final long serialVersionUID = -1050018305720332688L;
    /**
     * Null when no length has been set; BigInteger places no upper bound on the value.
     */
    protected BigInteger length;

    /**
     * Gets the value of the length property.
     *
     * @return possible object is
     * {@link BigInteger }
     *
     */
    @Override
    public BigInteger getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    @Override
    public void setLength(BigInteger value) {
        length = value;
    }

    @Override
    public String toString() {
        // Reports only the length.
        return "IntegerMappingType{" + "length=" + length + '}';
    }

}
