package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Declares entity model edge types.
 */
@ProviderType
public enum EntityModelEdgeType {

    /** One to one. */
    ONE_TO_ONE,

    /** One to many. */
    ONE_TO_MANY,

    /**
     * Many to one.
     */
    @Deprecated
    MANY_TO_ONE;

}
