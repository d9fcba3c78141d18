package com.zalmeto.eda.framework.common.utils.mapping.business.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum representation of a physical data type.
 *
 */
@ProviderType
public enum DataType {
    /** Constant for String. */
    STRING("String", 255, 0),
    /** Constant for Numeric. */
    NUMERIC("Integer", 9, 0),
    /** Constant for Float. */
    FLOAT("Float", 15, 8),
    /** Constant for Decimal. */
    DECIMAL("Decimal", 30, 15),
    /** Constant for Date. */
    DATE("Date", 0, 0);

    /** The data type default length. */
    private int defaultLength;

    /** The data type default scale. */
    private int defaultScale;

    /** The data type name. */
    private String name;

    /**
     * DataType enum constructor.
     * @param name of the data type.
     * @param defaultLength default length of the data type.
     * @param defaultScale default scale of the data type.
     */
    DataType(String name, int defaultLength, int defaultScale) { this.name = name; this.defaultLength = defaultLength; this.defaultScale = defaultScale; }

    /**
     * Get the default length of the data type.
     * @return dataTypeDefaultLength the data type default length.
     */
    public int getDefaultLength() { return defaultLength; }

    /**
     * Get the default scale of the data type.
     * @return scale the data type default scale.
     */
    public int getDefaultScale()  { return defaultScale;  }

    /**
     * Get the String representation of the data type.
     * @return name the data type name.
     */
    @Override
    public String toString() { return name;  }
}
