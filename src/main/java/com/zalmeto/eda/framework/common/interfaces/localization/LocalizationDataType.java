package com.zalmeto.eda.framework.common.interfaces.localization;

import aQute.bnd.annotation.ProviderType;

/**
 * Datatype as definition of type of characteristics. Datatype of characteristic
 * might be String,Integer, Float, Decimal or Date
 */
@ProviderType
public enum LocalizationDataType {

    STRING("String"),
    INTEGER("Integer"),
    DECIMAL("Decimal"),
    DATE("Date"),
    FLOAT("Float");
    private final String name;

    private LocalizationDataType(String s) {
        name = s;
    }

    /**
     * Matches the display name exactly and case-sensitively: "Integer" gives INTEGER, but
     * "INTEGER" or null throws IllegalArgumentException.
     */
    public static LocalizationDataType fromValue(String v) {
        for (LocalizationDataType c : LocalizationDataType.values()) {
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
