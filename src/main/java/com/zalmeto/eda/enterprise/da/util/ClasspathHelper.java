package com.zalmeto.eda.enterprise.da.util;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class Path utility class to load resources on the fly and check if resource is
 * already loaded in the classpath.
 * 
 *
 */
public final class ClasspathHelper {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ClasspathHelper.class);

    /**
     * The URLs this class added to the system class loader.
     */
    private static final Set<URL> ADDED_URLS = ConcurrentHashMap.newKeySet();

    /**
     * No public constructor for the class.
     */
    private ClasspathHelper() {
        // Utility class
    }

    /**
     * Loads resources from the path specified on the fly and add to the
     * system classloader. Checks if the path is already loaded into the
     * classloader. If already loaded does not try to reload it.
     *
     * @param uri The path of the resource
     * @param checkClasspath Check if this already exists in classpath
     * @throws CoreBusinessException Throws exception in case the loading logic fails.
     */
    public static void load(final String uri, final boolean checkClasspath) throws CoreBusinessException {
    	// With checkClasspath false the path is loaded at once, and pathExists stays true so the
    	// second load below is skipped. With it true, the path is loaded only when exists()
    	// returned false.
    	boolean pathExists = true;
        if (checkClasspath) {
        	pathExists = ClasspathHelper.exists(uri);
        } else {
            ClasspathHelper.load(uri);
        }

        if (!pathExists) {
            ClasspathHelper.load(uri);
        }
    }

    /**
     * Loads resources from the path specified on the fly and add to the
     * system classloader.
     *
     * @param filePath The path from which resource should be loaded.
     * @throws CoreBusinessException Throws exception in case the loading logic fails.
     */
    public static void load(final String filePath) throws CoreBusinessException {
        try {
            // Java 8: the system class loader is a URLClassLoader and takes the URL through addURL.
            // JDK 9+: the application class loader takes the path through
            // appendToClassPathForInstrumentation (needs --add-opens java.base/jdk.internal.loader).
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            boolean urlLoader = loader instanceof URLClassLoader;
            File file = FileResolver.createFile(filePath);
            // Both methods are not public, so they are looked up by reflection and made accessible
            // before they are invoked.
            Method method = urlLoader ? URLClassLoader.class.getDeclaredMethod("addURL", URL.class)
                    : loader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
            method.setAccessible(true);
            // The URL stays on the system loader from here on. File.toURI() adds a trailing slash
            // for an existing directory.
            method.invoke(loader, urlLoader ? file.toURI().toURL() : file.getPath());
            ADDED_URLS.add(file.toURI().toURL());
        } catch (IllegalAccessException ex) {
            // Every reflection and URL failure is reported under the same code, 02014.
            throw CoreBusinessExceptionHandler.handleException("02014", ex);
        } catch (InvocationTargetException ex) {
            throw CoreBusinessExceptionHandler.handleException("02014", ex);
        } catch (NoSuchMethodException ex) {
            throw CoreBusinessExceptionHandler.handleException("02014", ex);
        } catch (MalformedURLException ex) {
            throw CoreBusinessExceptionHandler.handleException("02014", ex);
        } catch (java.lang.reflect.InaccessibleObjectException ex) {
            // JDK 9+ without --add-opens java.base/jdk.internal.loader=ALL-UNNAMED
            throw CoreBusinessExceptionHandler.handleException("02014", ex);
        }

    }

    /**
     * Checks to see if particular resource is already loaded in the classloader.
     * @param filepath The resource path that has to be checked.
     * @return Returns true if the resource is already present in the classpath.
     * @throws CoreBusinessException If there is any exception while searching for the path.
     */
    public static boolean exists(final String filepath) throws CoreBusinessException {
        boolean doExist = false;
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            File file = FileResolver.createFile(filepath);
            URL filePathUrl = file.toURI().toURL();
            URL[] urls = loader instanceof URLClassLoader ? ((URLClassLoader) loader).getURLs() : ADDED_URLS.toArray(new URL[0]);
            for (URL url : urls) {
                // Matching compares the URL strings and ignores case. The path must resolve to the
                // same form that was added, and a later match changes nothing.
                if (filePathUrl.toString().equalsIgnoreCase(url.toString())) {
                    doExist = true;
                }
            }
        } catch (MalformedURLException ex) {
            throw CoreBusinessExceptionHandler.handleException("02015", ex, filepath);
        }
        return doExist;
    }

    /**
     * This method loads all properties from a particular file and returns a particular property object. 
     * 
     * @param filepath Absolute or relative path to the property file that has to be retrieved
     * @return Returns a property object with all the properties retrieved
     * @throws CoreBusinessException Throws an CoreBusinessException if any exception/error occurs while loading properties.
     */
    public static Properties loadProperties(final String filepath) throws CoreBusinessException {
        Properties property = new Properties();
        File file = FileResolver.createFile(filepath);

        // The stream is closed even when loading fails. A missing file is also an IOException, so
        // it is reported as 02005 with the path.
        try (InputStream inputStream = new FileInputStream(file)) {
            property.load(inputStream);
        } catch (IOException ex) {
            throw CoreBusinessExceptionHandler.handleException("02005", ex, filepath);
        }

        return property;
    }
}
