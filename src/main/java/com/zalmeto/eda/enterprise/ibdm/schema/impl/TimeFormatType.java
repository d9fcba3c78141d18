/*
 * Enumerates the two time layouts and converts between each constant and its text form.
 */
package com.zalmeto.eda.enterprise.ibdm.schema.impl;

import com.zalmeto.eda.enterprise.ibdm.schema.ITimeFormatType;

/**
 * <p>
 * Java class for timeFormatType.
 * </p>
 *                     
 */
public enum TimeFormatType implements ITimeFormatType {

    HHMMSS, HHMM;

    @Override
    public String value() {
        // The constant's own name, so fromValue(x.value()) gives back x.
        return name();
    }

    public static ITimeFormatType fromValue(String v) {
        // Null gives null. Matching is exact and case-sensitive, and an unknown string makes
        // Enum.valueOf throw IllegalArgumentException.
        return v == null ? null : Enum.valueOf(TimeFormatType.class, v);
    }

}
