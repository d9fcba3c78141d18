package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Status of the data model
 */
@ProviderType
public enum LDMStatus {
    /**Associated ldm for this lds has not been validated and updated*/
    NOT_UPDATED,
    /**LDM has been validated an updated and is valid*/
    VALID_AND_UPDATED,
    /**LDM has been validated and updated and is invalid*/
    INVALID_AND_UPDATED
}
