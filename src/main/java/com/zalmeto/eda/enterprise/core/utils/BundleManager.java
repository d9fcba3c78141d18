package com.zalmeto.eda.enterprise.core.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>
 * This interface is responsible for retrieving one resource bundle and
 * providing access to it.
 * </p>
 *
 */
public interface BundleManager {

    /**
     * Sets the locale.
     *
     * @param locale
     *            the new locale
     */
    void setLocale(Locale locale);

    /**
     * Sets the resource name.
     *
     * @param resourceName
     *            the new resource name
     */
    void setResourceName(String resourceName);

    /**
     * Gets the resource bundle.
     *
     * @return the resource bundle
     */
    ResourceBundle getResourceBundle();
}
