package com.zalmeto.eda.framework.common.interfaces.localization;

import aQute.bnd.annotation.ProviderType;

/**
 * ValidationType as definition of of validationtype of characteristic
 * ValidationType of characteristic might be any type like TYPE1,TYPE2
 */
@ProviderType
public enum LocalizationValidationType {

    TYPE1("Type1"),
    TYPE2("Type2");
    private final String name;

    private LocalizationValidationType(String s) {
        name = s;
    }

    /**
     * Looks up by display name, not constant name: "Type1" gives TYPE1, while "TYPE1" or null
     * throws IllegalArgumentException.
     */
    public static LocalizationValidationType fromValue(String v) {
        for (LocalizationValidationType c : LocalizationValidationType.values()) {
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
