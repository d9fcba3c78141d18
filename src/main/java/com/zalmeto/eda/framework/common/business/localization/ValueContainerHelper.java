package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.IValueContainer;

/**
 * Helper class used to convert an plain IValueContainer object to support backward compatibility.
 *
 */
@ProviderType
public final class ValueContainerHelper {

    /**
     * Private constructor.
     */
    private ValueContainerHelper() {
    }

    /**
     * Returns a IValueContainer object filled as the plain string value parameter. If the value container is not null returns it.
     *
     * @param valueContainer the value container
     * @param value the value
     * @return a IValueContainer object filled as the plain string value parameter.
     */
    public static IValueContainer supportBackward(final IValueContainer valueContainer, final String value) {
        IValueContainer nValueContainer = null;
        // A new container is made only when none is given. When a container is supplied, value is
        // ignored and that same instance is returned, so later changes affect the caller's object.
        if (valueContainer == null) {
            nValueContainer = ValueContainerFactory.createValueContainer();
            nValueContainer.setValue(value);
        } else {
            nValueContainer = valueContainer;
        }
        return nValueContainer;
    }

}
