/*
 * Holds the startup settings in a single instance created when the class is initialized. The
 * settings are backed by java.util.Properties whose defaults are the JVM system properties.
 * Construction first requires the ib.home system property to name an existing, readable directory.
 * It then loads default.ib.properties from this class's package and ib.properties from the
 * classpath root, so keys in the second override the first and both override system properties.
 */
package com.zalmeto.eda.enterprise.startup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class InterfaceBrokerProperties {
    /**
     * LOG is declared before INSTANCE so it is already set when the constructor logs during static
     * initialization.
     */
    private static final Logger LOG = Logger.getLogger(InterfaceBrokerProperties.class.getName());
    private static final InterfaceBrokerProperties INSTANCE = new InterfaceBrokerProperties();
    private final Properties properties;

    private InterfaceBrokerProperties() {
        // Keys absent from both files fall back to System properties at lookup time.
        this.properties = new Properties(System.getProperties());
        loadProperties();
    }

    private void close(InputStream is) {
        try {
            is.close();
        } catch (IOException ignored) {
            LOG.log(Level.WARNING, "error while closing resource", ignored);
        }
    }

    private void loadProperties() {
        final File home = new File(getInterfaceBrokerHome());
        checkInterfaceBrokerHomeState(home);

        loadProperties(from("default.ib.properties"));
        loadProperties(from("/ib.properties"));

    }

    private void loadProperties(String propertiesName) {
        // A missing resource is skipped silently; a read error is logged, and the stream is still
        // closed in finally.
        InputStream is = InterfaceBrokerProperties.class.getResourceAsStream(propertiesName);
        if (is == null)
            return;
        LOG.log(Level.FINE, "loading {0}", propertiesName);
        try {
            loadProperties(is);
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            close(is);
        }

    }

    private static String from(String propertiesFile) {
        return propertiesFile;
    }

    private void loadProperties(InputStream is) throws IOException {
        properties.load(is);
    }

    private void checkInterfaceBrokerHomeState(File home) {
        Preconditions.checkState(home.exists(), "System property 'ib.home' does not exists");
        Preconditions.checkState(home.isDirectory(), home.getPath() + " is not a directory");
        Preconditions.checkState(home.canRead(), "No permission to read " + home.getPath());
    }

    public static String getProperty(String key) {
        return INSTANCE.properties.getProperty(key);
    }

    private String getInterfaceBrokerHome() {
        // ib.home is read from system properties only, because the files are loaded after this
        // check.
        String home = System.getProperty("ib.home");
        Preconditions.checkState(null != home && !home.isEmpty(), "Property 'ib.home' does not set yet");
        return Preconditions.checkNotNull(home);
    }

}
