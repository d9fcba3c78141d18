package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.localization.container.ValueContainer;
import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;

/**
 * A factory for creating IValueContainer objects.
 *
 */
@ProviderType
public final class ValueContainerFactory {

    /**
     * Private constructor.
     */
    private ValueContainerFactory() {

    }

    /**
     * Creates a value container instance.
     *
     * @return the i value container
     */
    public static IValueContainer createValueContainer() {
        // Each call returns a new container, so nothing is shared between callers.
        return new ValueContainer();
    }
}
