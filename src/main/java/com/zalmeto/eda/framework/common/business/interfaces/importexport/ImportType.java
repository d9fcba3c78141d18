package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

/**
 * Enum with import types.
 *
 */
@ProviderType
public enum ImportType {
    /**
     * SMG 3.x.
     */
    SMG3 (0);

    /**
     * Import type as int value.
     */
    private int type;

    private ImportType (int type) {
        this.type = type;
    }

    /**
     * Get import type as int value.
     *
     * @return int import type
     */
    public int getType () {
        return type;
    }

}
