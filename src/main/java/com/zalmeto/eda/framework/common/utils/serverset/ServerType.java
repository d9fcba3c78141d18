package com.zalmeto.eda.framework.common.utils.serverset;

import aQute.bnd.annotation.ProviderType;

/** Enumeration defining the different types of server we could connect to. */
@ProviderType
public enum ServerType {

    /** Constant for type {@code solution}. */
    solution,
    /** Constant for type {@code reporting}. */
    reporting,
    /** Constant for type {@code content}. */
    content,
    /** Constant for type {@code job}. */
    job;

    /**
     * Method used to determine whether the given value is a valid type.
     *
     * @param value The given value
     * @return true if the given value is a valid type; false otherwise, also if it is null or empty
     */
    public static boolean isValidServerType(String value) {

        // A null or empty value is never valid
        if (value == null || value.isEmpty()) {
            return false;
        }

        // The given value is valid if it is a member of the given enum
        for (ServerType type : ServerType.values()) {
            // Matches constant names exactly and case-sensitively, so "Solution" is rejected; a
            // true result means valueOf will find the constant.
            if (type.name().equals(value)) {
                return true;
            }
        }

        // We were unable to find the given value
        return false;
    }

}
