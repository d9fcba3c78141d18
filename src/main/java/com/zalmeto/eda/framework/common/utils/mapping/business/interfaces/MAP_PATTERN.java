package com.zalmeto.eda.framework.common.utils.mapping.business.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum to hold the mapping pattern for {@link BaseMapRule} implementers.
 */
@ProviderType
public enum MAP_PATTERN{
    /** A single terbit mapped to a single terbit. */
    ONE_TO_ONE,
    /** A single terbit mapped to many terbits. */
    ONE_TO_MANY,
    /** Many terbits mapped to a single terbit. */
    MANY_TO_ONE,
    /** Many terbits mapped to many terbits. */
    MANY_TO_MANY

}
