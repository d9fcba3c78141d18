package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.IStringMappingType;

import java.math.BigInteger;

/**
 * <p>
 * Java class for stringMappingType complex type.
 * </p>
 *                     
 */
public class StringMappingType extends AbstractMappingType implements IStringMappingType {

    private static final long serialVersionUID = 6440862135945362929L;
    /**
     * Null when no length has been set.
     */
    protected BigInteger length;
    /**
     * Stored as given; the pattern is not compiled or checked here.
     */
    protected String regex;

    /**
     * Gets the value of the length property.
     * <p>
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
     * <p>
     * @param value allowed object is
     * {@link BigInteger }
     *     
     */
    @Override
    public void setLength(BigInteger value) {
        this.length = value;
    }

    @Override
    public String toString() {
        // Leaves out the regex.
        return "StringMappingType{" + "length=" + length + '}';
    }

    @Override
    public void setRegex(String regex) {
        this.regex = regex;
    }

    @Override
    public String getRegex() {
        return regex;
    }

}
