package com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces;

import com.zalmeto.eda.component.r.interfaces.IRAdaptor;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.logging.Logger;

/*
 * Class is used as service loader to find R implementation 
 * 
 */
public final class ScriptModelAdaptorFactory {

    private static final String ADAPTOR_CLASSNAME = "radaptor.class",
            R_CLASS_PATH = "r.classpath";

    private transient Logger logger = Logger.getLogger(ScriptModelAdaptorFactory.class.getName());

    public IRAdaptor loadService() {
        IRAdaptor serv = null;
        // Finds providers registered under META-INF/services through the context class loader.
        ServiceLoader<IRAdaptor> impl = ServiceLoader.load(IRAdaptor.class);

        // Keeps the last provider that loads, so when several are registered the last one wins;
        // one that fails to load is logged and skipped.
        for (Iterator<IRAdaptor> iter = impl.iterator(); iter.hasNext();) {
            try {
                serv = iter.next();
            } catch (ServiceConfigurationError e) {
                AExceptionManager.instance().logError(e);
            }
        }

        // The system-property route is tried only when no provider loaded.
        if (serv == null) {
            serv = loadAdaptor();
        }
        // Unchecked, so callers get no checked exception when neither route yields an adaptor.
        if (serv == null) {
            throw new RuntimeException("No R engine distribution found");
        }
        return serv;
    }

    /**
     * Load the R Adapter class named by the radaptor.class system property,
     * falling back to the paths listed in the r.classpath system property.
     *
     * @return the adaptor instance, or null when none could be loaded
     */
    private IRAdaptor loadAdaptor() {
        IRAdaptor adaptor = null;
        String className = System.getProperty(ADAPTOR_CLASSNAME);
        // Without radaptor.class there is nothing to load; loadService then throws.
        if (className == null) {
            return null; // TODO: throw RExecutionException or set default
        }

        try {
            Class clazz = Class.forName(className);
            adaptor = (IRAdaptor) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            // r.classpath is read only when the class is not visible to the current class loader;
            // entries are split on the platform path separator.
            String allPaths = (System.getProperty(R_CLASS_PATH));
            if (allPaths == null) {
                return null;
            }
            ClassLoader classLoaderParent = getClass().getClassLoader();
            String[] paths = allPaths.split(File.pathSeparator);
            URL[] urls = new URL[paths.length];
            URLClassLoader classLoader = null;
            try {
                for (int i = 0; i < paths.length; i++) {
                    File filepath = FileUtilities.createFile(paths[i]);
                    urls[i] = filepath.toURI().toURL();
                }
                // the loader copies the URLs on creation, so they must be filled in first
                classLoader = new URLClassLoader(urls, classLoaderParent);
                Class clazz = classLoader.loadClass(className);
                adaptor = (IRAdaptor) clazz.newInstance();
            } catch (Exception ex) {
                // Any failure on this route is logged and leaves the adaptor null.
                AExceptionManager.instance().logError(ex);
            } finally {
                // The loader is closed only when no adaptor was loaded, since a loaded adaptor still needs it.
                if (classLoader != null && adaptor == null) {
                    try {
                        classLoader.close();
                    } catch (IOException ex) {
                        adaptor = null;
                        logger.info("URLClassLoader cannot be close : " + ex);
                    }
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            // The class was found but could not be instantiated, for example when it has no
            // accessible no-argument constructor.
            adaptor = null;
            logger.info("Exception : " + ex);
        }
        return adaptor;
    }

    
}
