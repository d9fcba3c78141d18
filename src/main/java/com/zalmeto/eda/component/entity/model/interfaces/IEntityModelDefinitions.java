package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Declares Entity Model component definitions to distinguish Entity Model
 * component among the others.
 */
@ProviderType
public class IEntityModelDefinitions {

    /** Specifies the component key. */
    public static final String COMPONENT_KEY = "EntityModel";

    /** Specifies the component version. */
    public static final String COMPONENT_VERSION = "1.1";

}
