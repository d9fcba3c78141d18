/*
 * Range value kinds, each carrying a string that fromValue maps back to its constant.
 */
package com.zalmeto.eda.framework.common.interfaces.localization;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum RangeValueType {

    HYPHEN("-"),
    DELIMITER(";"),
    BOTH("Both");
    private final String name;

    private RangeValueType(String s) {
        name = s;
    }

    /**
     * Matches the carried string exactly, not the constant's name. For example, "-" gives HYPHEN,
     * while "HYPHEN" or null throws IllegalArgumentException.
     */
    public static RangeValueType fromValue(String v) {
        for (RangeValueType c : RangeValueType.values()) {
            if (c.name.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }
}
