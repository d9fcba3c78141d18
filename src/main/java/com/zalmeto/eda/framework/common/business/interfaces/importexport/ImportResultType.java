package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum with result types of imports of components.
 *
 */
@ProviderType
public enum ImportResultType {
    /**
     * Result type SUCCESS.
     */
    SUCCESS,
    /**
     * Result type WARNING.
     */
    WARNING,
    /**
     * Result type ERROR.
     */
    ERROR
}
