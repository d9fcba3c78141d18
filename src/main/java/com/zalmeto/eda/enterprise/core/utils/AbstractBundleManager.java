package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for retrieving one resource bundle and providing
 * access to it.
 */
public abstract class AbstractBundleManager implements BundleManager {

    /** The Constant INVALID_FILE_LOCATION. */
    protected static final String INVALID_FILE_LOCATION = "11001";

    /** The initialized. */
    protected boolean initialized = false;

    /** The locale. */
    protected Locale locale = Locale.ENGLISH;

    /** The resource bundle. */
    protected ResourceBundle resourceBundle;

    /** The resource name. */
    protected String resourceName;

    /** The Constant LOGGER. */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(AbstractBundleManager.class);

    /**
     * Initializes the resource bundle object. Any access to the resource bundle
     * will fail if this method is not called first.
     *
     * @throws CoreBusinessException
     */
    public void init() throws CoreBusinessException {

        // Idempotent after a success, so a locale or resource name set later is ignored. A failed
        // init leaves the flag false and can be retried.
        if (initialized) {
            return;
        }

        try {

            if (hasLocation()) {
                URL confUrl = getResourceURL();
                // Class loader whose search path is the configured URL; as with any
                // URLClassLoader, its parent is searched first.
                URLClassLoader classLoader = URLClassLoader.newInstance(new URL[] { confUrl });
                resourceBundle = ResourceBundle.getBundle(resourceName, locale, classLoader);
            } else {
                // Without a location the bundle comes from the caller's class loader and
                // classpath.
                resourceBundle = ResourceBundle.getBundle(resourceName, locale);
            }
            initialized = true;

        } catch (MalformedURLException ex) {
            // MalformedURLException is a subclass of IOException, so it must stay caught first.
            // All three failures map to the same code with the resource name.
            LOGGER.error("MalformedURLException " + ex.toString(), ex);
            throw new CoreBusinessException(INVALID_FILE_LOCATION, ex, resourceName);
        } catch (IOException ex) {
            LOGGER.error("IOException " + ex.toString(), ex);
            throw new CoreBusinessException(INVALID_FILE_LOCATION, ex, resourceName);
        } catch (MissingResourceException ex) {
            LOGGER.error("MissingResourceException " + ex.toString(), ex);
            throw new CoreBusinessException(INVALID_FILE_LOCATION, ex, resourceName);
        }

    }

    /**
     * Checks whether has location.
     *
     * @return true, if successful
     */
    public abstract boolean hasLocation();

    /**
     * Gets the resource URL.
     *
     * @return the resource URL
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public abstract URL getResourceURL() throws IOException;

    /**
     * Sets the locale.
     *
     * @param locale
     *            the new locale
     */
    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Sets the resource name.
     *
     * @param resourceName
     *            the new resource name
     */
    @Override
    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Gets the resource bundle.
     *
     * @return the resource bundle
     */
    @Override
    public ResourceBundle getResourceBundle() {
        // Null until init succeeds.
        return resourceBundle;
    }

}
