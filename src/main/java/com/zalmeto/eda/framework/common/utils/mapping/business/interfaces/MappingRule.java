package com.zalmeto.eda.framework.common.utils.mapping.business.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum to hold the mapping pattern for {@link IRule} implementers.
 *
 */
@ProviderType
public enum MappingRule{
    /** A single field mapped to a single field. */
    ONE_TO_ONE,
    /** A single fields mapped to many field. */
    ONE_TO_MANY,
    /** Many fields mapped to a single field. */
    MANY_TO_ONE,
    /** Many fields mapped to many field. */
    MANY_TO_MANY
}
