package com.zalmeto.eda.enterprise.ibdm.schema;

/**
 * The interface of the class for the ValidValue complex type.
 */
public interface IValidValueType {
	
	/**
     * Get the alternate value, the value as used in different contexts.
     * @return The alternate value.
     */
    String getAlternate();

    /**
     * Get the valid value.
     * @return The valid value.
     */
    String getValue();

    /**
     * Set an alternate value which can be used in different contexts.
     * @param alternate The alternate value.
     */
    void setAlternate(String alternate);

    /**
     * Set the valid value.
     * @param value The valid value.
     */
    void setValue(String value);
}
