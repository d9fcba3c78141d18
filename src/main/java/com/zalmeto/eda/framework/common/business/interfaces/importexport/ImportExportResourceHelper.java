package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import java.util.ResourceBundle;

/**
 * Helper to get messages from the Import/Export service resource bundle.
 *
 */
@ProviderType
public abstract class ImportExportResourceHelper {
    /**
     * The resource bundle.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle (
            ImportExportResourceHelper.class.getPackage ().getName () + ".Bundle");

    /**
     * Get the internationalized message for the specified key.
     *
     * @param key the message key for use in the bundle.
     * @return the internationalized message
     */
    public static String getMessage (String key) {
        return BUNDLE.getString (key);
    }
}
