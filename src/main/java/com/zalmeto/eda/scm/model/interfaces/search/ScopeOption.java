package com.zalmeto.eda.scm.model.interfaces.search;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum ScopeOption {

    /**
     * SYSTEM
     */
    SYSTEM,

    /**
     * LOADED_SOLUTION
     */
    LOADED_SOLUTION,

    /**
     * SELECTION
     */
    SELECTION;

    /**
     * Default scope option is SYSTEM
     *
     * @return default scope option
     */
    public static ScopeOption getDefault() {
        // Every new SearchDefinition starts with this scope until setScope replaces it.
        return SYSTEM;
    }
}
