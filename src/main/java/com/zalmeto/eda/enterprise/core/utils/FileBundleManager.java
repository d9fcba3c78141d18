package com.zalmeto.eda.enterprise.core.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A <code>BundleManager</code> implementation that loads resources from an
 * external file location.
 *
 * This class is responsible for retrieving one resource bundle and providing
 * access to it.
 *
 */
public class FileBundleManager extends AbstractBundleManager {

    /** The resource location. */
    private String resourceLocation;

    /**
     * Sets the location.
     *
     * @param location
     *            the new location
     */
    public void setResourceLocation(String location) {
        this.resourceLocation = location;
    }

    /* (non-Javadoc)
     * @see com.zalmeto.eda.enterprise.core.utils.AbstractBundleManager#getResourceURL()
     */
    @Override
    public URL getResourceURL() throws MalformedURLException {
        File confFolder = new File(resourceLocation);
        // File.toURI ends the URL with "/" only if the directory exists at that moment; without
        // it, URLClassLoader treats the location as a JAR file.
        return confFolder.toURI().toURL();
    }

    /* (non-Javadoc)
     * @see com.zalmeto.eda.enterprise.core.utils.AbstractBundleManager#hasLocation()
     */
    @Override
    public boolean hasLocation() {
        // A null location makes init load the bundle from the classpath instead.
        return (null != resourceLocation);
    }

}
