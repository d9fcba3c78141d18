package com.zalmeto.eda.scm.model.interfaces.search;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum CaseOption {

    /**
     * INCLUDE
     */
    INCLUDE,

    /**
     * EXCLUDE
     */
    EXCLUDE,

    /**
     * ONLY
     */
    ONLY;

    /**
     * Default case option is INCLUDE
     *
     * @return case option
     */
    public static CaseOption getDefault() {
        // ToSQLQueryBuilder adds no condition for INCLUDE, so this default leaves the query
        // unfiltered.
        return INCLUDE;
    }
}
