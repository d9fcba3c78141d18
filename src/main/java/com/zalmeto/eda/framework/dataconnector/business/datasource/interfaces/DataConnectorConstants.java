package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

/**
 * Holds precision adjustments per data type; final with a private constructor so it is never
 * instantiated or subclassed.
 */
public final class DataConnectorConstants {

    /**
     * Integer precision adjustment
     */
    public static final int INTEGER_ADJUSTMENT = 1;

    /**
     * Float precision adjustment
     */
    public static final int FLOAT_ADJUSTMENT = 2;

    /**
     * Decimal precision adjustment
     */
    public static final int DECIMAL_ADJUSTMENT = 2;

    /**
     * Utility constants class
     */
    private DataConnectorConstants()
    {
    }
}
