/*
 * Enumerates the kinds of logical data source, each with a localized display name read from a
 * resource bundle keyed by the constant's name; toString returns that display name.
 */
package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Coded values for the logical data source.
 */
@ProviderType
public enum LDSType {
    INTERFACE,
    WORKING_STORAGE,
    LOOKUP,
	DATA_VIEW,
	VIRTUAL;

    private static final ResourceBundle RB;

    static {
        // Loaded once at enum initialization with the default locale of that moment, so later
        // locale changes are not picked up.
        RB = ResourceBundle.getBundle(LDSType.class.getPackage().getName() + ".Bundle", Locale.getDefault(),
            LDSType.class.getClassLoader());
    }

    public String getName() {
        return RB.getString(this.name());
    }

    @Override
    public String toString() {
        return getName();
    }
}
