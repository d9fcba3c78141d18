package com.zalmeto.eda.framework.common.utils.mapping.business.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum to hold the matching rules for {@link IRule} implementers.
 */
@ProviderType
public enum MatchRule{
    /** TEXT can be mapped to only TEXT irrespective of length.<br>
     *  DECIMAL can be mapped to only DECIMAL irrespective of length/scale. */
    MATCHING_TEXT_DIFFERENT_LENGTHS,
    /** Number can be mapped to only number types irrespective of length/scale. */
    MATCHING_NUMERIC_DIFFERENT_LENGTHS,
    /** Number/Decimal can be mapped to only number types/Decimal types irrespective of length. */
    NUMERIC_MAPPED_TO_TEXT;
}
