package com.zalmeto.eda.scm.model.interfaces.search;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum DateOption {

    /**
     * BEFORE
     */
    BEFORE,

    /**
     * AFTER
     */
    AFTER,

    /**
     * BETWEEN
     */
    BETWEEN;

    /**
     * Default date option is AFTER
     *
     * @return date option
     */
    public static DateOption getDefault() {
        // AFTER needs only the after date to be set, while BETWEEN needs both range ends.
        return AFTER;
    }
}
