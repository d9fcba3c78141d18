package com.zalmeto.eda.framework.common.business.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.interfaces.localization.ILocalizer;
import com.zalmeto.eda.framework.common.interfaces.localization.LocalizationDataType;

/**
 * A factory of locale-specific localization objects.
 *
 */
@ProviderType
public final class LocalizerProvider {

    /**
     * Private constructor.
     */
    private LocalizerProvider() {

    }

    /**
     * Returns a locale independent data type specific ILocalizer object.
     *
     * @param dataType the data type
     * @return ILocalizer instance, or null for unsupported data types
     */
    public static ILocalizer localizerFactory(final LocalizationDataType dataType) {
        ILocalizer localizer = null;
        // dataType must not be null, because a switch on a null enum throws NullPointerException.
        switch (dataType) {
        // IntegerLocalizer is never returned by this factory.
        case INTEGER:
        case FLOAT:
        case DECIMAL:
            // all numeric types use the decimal implementation
            localizer = new DecimalLocalizer();
            break;

        case DATE:
            localizer = new DateLocalizer();
            break;

        default:
            break;
        }
        return localizer;
    }
}
